/*
 * Time helpers working in epoch milliseconds and the device's default time zone.
 */
package xm.lucky.luckysdk.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object LuckySdkDateTimeUtils {

    enum class FormatTimeType(val pattern: String) {
        yyyyMMddHHmmss_en("yyyy-MM-dd HH:mm:ss")
    }

    fun formatTime(time: Long, type: FormatTimeType): String {
        // A fresh SimpleDateFormat is built on each call, so no formatter is shared between
        // callers.
        return SimpleDateFormat(type.pattern, Locale.getDefault()).format(Date(time))
    }

    /** 是否为今天 */
    fun isToday(time: Long): Boolean {
        val now = Calendar.getInstance()
        val that = Calendar.getInstance()
        that.timeInMillis = time
        // Both year and day of year must match, so Dec 31 and Jan 1 differ even though their day
        // numbers are far apart.
        return now.get(Calendar.YEAR) == that.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == that.get(Calendar.DAY_OF_YEAR)
    }

    /** 存钱罐明日可领：距离明天零点的毫秒数 */
    fun getPiggyBankCountDownTime(): Long {
        val tomorrow = Calendar.getInstance()
        // Adding a day before zeroing the clock fields lets Calendar roll over month and year
        // ends; at 23:30 the target is the next 00:00, giving 1800000 ms.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1)
        tomorrow.set(Calendar.HOUR_OF_DAY, 0)
        tomorrow.set(Calendar.MINUTE, 0)
        tomorrow.set(Calendar.SECOND, 0)
        tomorrow.set(Calendar.MILLISECOND, 0)
        return tomorrow.timeInMillis - System.currentTimeMillis()
    }

    /** 时长格式化为 时:分:秒，如 3723000 为 01:02:03 */
    fun formatMillisecondHhMmSs(millisecond: Long): String {
        // Integer division truncates, and hours are not capped at 24: 90000000 ms gives 25:00:00.
        val seconds = millisecond / 1000
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }
}
