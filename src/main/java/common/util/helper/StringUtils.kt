package common.util.helper

object StringUtils {
    /** True for null or "". */
    fun isEmpty(text: String?): Boolean = text == null || text.isEmpty()
}
