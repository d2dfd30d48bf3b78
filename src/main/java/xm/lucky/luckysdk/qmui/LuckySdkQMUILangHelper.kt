/*
 * Formats prices with Locale.CHINESE, which keeps a dot as the decimal separator whatever the
 * device locale is.
 */
package xm.lucky.luckysdk.qmui

import java.util.Locale

object LuckySdkQMUILangHelper {

    /** 金额保留两位小数，如 2.5 为 "2.50" */
    fun regularizePrice(price: Float): String {
        return String.format(Locale.CHINESE, "%.2f", price)
    }
}
