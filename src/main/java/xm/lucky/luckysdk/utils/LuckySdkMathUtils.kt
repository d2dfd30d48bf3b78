/*
 * Formats a double to at most two decimals, rounding down and dropping trailing zeros.
 */
package xm.lucky.luckysdk.utils

import java.math.RoundingMode
import java.text.DecimalFormat

object LuckySdkMathUtils {

    fun formatDouble(value: Double): String {
        val df = DecimalFormat("0.##")
        // FLOOR rounds toward negative infinity: 3.456 gives 3.45, 2.0 gives 2, and -1.234 gives
        // -1.24.
        df.roundingMode = RoundingMode.FLOOR // 向下取值
        return df.format(value)
    }
}
