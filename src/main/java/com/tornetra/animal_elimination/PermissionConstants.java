/*
 * Collects the app's permission name strings in the nested Permissions class as static final
 * constants, so callers can refer to them instead of repeating literals. Most names are scoped to
 * the app's package, either as a prefix or as a suffix. They cover SDK broadcasts, push messaging
 * and ad components.
 */
package com.tornetra.animal_elimination;

/**
 * App 权限常量配置
 *
 */
public final class PermissionConstants {

    /**
     * App 权限配置列表
     */
    public static final class Permissions {

        public Permissions() {
        }

        public static final String kwSdkBroadcastPermission = "com.sunshine.farm.permission.KW_SDK_BROADCAST";
        /**
         * Unlike the other entries, this name carries no package scope; it is a bare identifier.
         */
        public static final String daemonBroadcastPermissions = "DAEMON_INTERNAL_BROADCAST_PERMISSIONS";
        public static final String jpushMessagePermission = "com.sunshine.farm.permission.JPUSH_MESSAGE";
        public static final String mipushReceivePermission = "com.sunshine.farm.permission.MIPUSH_RECEIVE";
        /**
         * Here the package name is the suffix of the permission string rather than its prefix.
         */
        public static final String getuiServicePermission = "getui.permission.GetuiService.com.sunshine.farm";
        public static final String pushProviderPermission = "com.sunshine.farm.permission.PUSH_PROVIDER";
        public static final String pangolinPermission = "com.sunshine.farm.openadsdk.permission.TT_PANGOLIN";
        public static final String processPushMessagePermission = "com.sunshine.farm.permission.PROCESS_PUSH_MSG";
        public static final String pushWriteProviderPermission = "com.sunshine.farm.permission.PUSH_WRITE_PROVIDER";
        public static final String pushMessagePermission = "com.sunshine.farm.push.permission.MESSAGE";
        public static final String c2dMessagePermission = "com.sunshine.farm.permission.C2D_MESSAGE";
    }
}
