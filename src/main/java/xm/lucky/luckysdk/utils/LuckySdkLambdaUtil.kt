/*
 * Runs a Runnable and prints and swallows any Exception; Errors still propagate, because only
 * Exception is caught.
 */
package xm.lucky.luckysdk.utils

object LuckySdkLambdaUtil {

    /** 执行代码块，异常只打印不抛出 */
    @JvmStatic
    fun safe(block: Runnable) {
        try {
            block.run()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
