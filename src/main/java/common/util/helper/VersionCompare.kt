package common.util.helper

/** Compares dotted version names part by part as numbers ("1.10" > "1.9"; a missing part is 0). */
object VersionCompare {
    fun isNewer(installed: String, remote: String): Boolean {
        val a = installed.trim().split(".")
        val b = remote.trim().split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.toIntOrNull() ?: 0
            if (x != y) return y > x
        }
        return false
    }
}
