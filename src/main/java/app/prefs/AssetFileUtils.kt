package app.prefs

import android.content.Context

object AssetFileUtils {

    /** The text of the asset file [name], or "" when there is no context or no such file. */
    @JvmStatic
    fun readAsset(context: Context?, name: String): String =
        try {
            context?.assets?.open(name)?.bufferedReader()?.use { it.readText() } ?: ""
        } catch (e: java.io.IOException) {
            ""
        }
}
