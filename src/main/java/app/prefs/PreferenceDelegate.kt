/*
 * Binds Kotlin delegated properties to one shared SharedPreferences store, one key per delegate
 * instance. The companion holds the store and every delegate reads and writes through it, so init
 * or setPreferences must run before any delegated property is used; until then the lateinit field
 * throws UninitializedPropertyAccessException. Reads and writes pick the typed getter or putter
 * from the runtime type of the value, covering Long, String, Int, Boolean and Float.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import app.config.Constant
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferenceDelegate<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {


    companion object PreferenceHolder {
        private lateinit var preferences: SharedPreferences

        fun init(context: Context) {
            // The file name is the package name with Constant.SP_NAME appended, opened in private
            // mode.
            context.getSharedPreferences(
                context.packageName + Constant.SP_NAME,
                Context.MODE_PRIVATE
            ).apply { setPreferences(this) }

        }

        /**
         * @param preferences the Android preferences
         */
        fun setPreferences(preferences: SharedPreferences) {
            this.preferences = preferences
        }

        fun getPreferences(): SharedPreferences {
            return PreferenceDelegate.preferences
        }

        fun clear() {
            // Removes every key in the shared file, not just the keys of delegated properties;
            // apply writes asynchronously.
            getPreferences().edit().clear().apply()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <U> readValue(key: String, defaultValue: U): U {
        return with(PreferenceDelegate.PreferenceHolder.getPreferences()) {
            // The type comes from defaultValue, not from what is stored, so a null or unsupported
            // default throws; the cast to U is unchecked.
            when (defaultValue) {
                is Long -> getLong(key, defaultValue)
                is String -> getString(key, defaultValue)
                is Int -> getInt(key, defaultValue)
                is Boolean -> getBoolean(key, defaultValue)
                is Float -> getFloat(key, defaultValue)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }!! as U
        }
    }

    @SuppressLint("CommitPrefEdits")
    private fun <U> writeValue(key: String, value: U) {
        with(PreferenceDelegate.PreferenceHolder.getPreferences().edit()) {
            // A null value matches no branch and throws before any edit is applied.
            when (value) {
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }.apply()
        }
    }

    /**
     * The property name is ignored; the key is always the name given to the constructor.
     */
    override operator fun getValue(thisRef: Any?, property: KProperty<*>): T = readValue(name, default)

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T): Unit = writeValue(name, value)

}
