package common.text.app.util

/** A count as shown in lists: below ten thousand as it is, else in units of ten thousand, "12.8万". */
fun formatCount(count: Long, unit: String): String =
    if (count < 10000) count.toString() else String.format("%.1f%s", count / 10000.0, unit)

/** A length in seconds as minutes and seconds, "10:12". */
fun formatDuration(seconds: Int): String = String.format("%02d:%02d", seconds / 60, seconds % 60)
