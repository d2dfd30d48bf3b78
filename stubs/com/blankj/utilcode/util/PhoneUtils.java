// Stand-in for AndroidUtilCode's PhoneUtils (com.blankj:utilcodex, an AAR, not served here): the
// IMEI and IMSI from the TelephonyManager ("" where there is none; the IMEI call throws a
// SecurityException where the app may not read it, the IMSI answers "" there).
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

@SuppressLint({"MissingPermission", "HardwareIds"})
public final class PhoneUtils {
    private PhoneUtils() {
    }

    public static String getIMEI() {
        TelephonyManager tm = telephony();
        if (tm == null) {
            return "";
        }
        String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        return imei == null ? "" : imei;
    }

    public static String getIMSI() {
        TelephonyManager tm = telephony();
        if (tm == null) {
            return "";
        }
        try {
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
