package app.prefs

object VersionUtils {

    /**
     * -1, 0 or 1 as [version1] is older than, the same as or newer than [version2], comparing the
     * dotted numbers one by one (a missing number counts as 0: "4.0" equals "4.0.0").
     */
    fun compareVersion(version1: String, version2: String?): Int {
        val parts1 = version1.split(".").map { it.trim().toInt() }
        val parts2 = version2!!.split(".").map { it.trim().toInt() }
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val compared = parts1.getOrElse(i) { 0 }.compareTo(parts2.getOrElse(i) { 0 })
            if (compared != 0) return if (compared < 0) -1 else 1
        }
        return 0
    }
}
