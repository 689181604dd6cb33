/*
 * Formats a count as whole digits below 10000, or in units of ten thousand with a "w" suffix.
 */
package growing.article

import java.text.DecimalFormat

/**
 * 数字转换工具类
 */
object NumberTransformUtils {
    @JvmStatic
    fun transformTenThousand(number: Double): String {
        val result: String
        if (number < 10000) {
            result = number.toInt().toString()
        } else {
            // For example, 15000 gives n 1.5 and o 1, so the result is "1.5w", while 20000 gives
            // "2w".
            val n = number / 10000.0
            val o = n.toInt()
            val decimalFormat = DecimalFormat("#.0")
            //格式化为一位小数
            result = if (n > o) (decimalFormat.format(n) + "w") else (o.toString() + "w")
        }
        return result
    }
}
