/*
 * String key constants for the SDK version, channel, product id and host app version values.
 */
package unnamed;

public interface ChannelKeys {
    //sdk版本
    String SDK_CVERSION = "sdk_cversion";
    String SDK_INT = "sdk_int";
    //b渠道
    String B_CHANNEL = "b_channel";
    String B_CHANNEL_NAME = "b_channel_name";
    String PRD_ID = "prd_id";
    //s渠道
    String S_CHANNEL = "s_channel";
    String CUR_CHANNEL = "cur_channel";
    //宿主app版本
    String APP_CVERSION = "app_cversion";
}
