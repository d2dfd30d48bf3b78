/*
 * Logs a config parse failure's description, key and content on one line under its own tag; the
 * shown code does nothing else with it.
 */
package unnamed;

import com.xmiles.sceneadsdk.adcore.ad.statistics.bean.ConfigParseErrorBean;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

/**
 * 配置解析失败上报
 */
public class ParseErrorReporter {

    private static final String LOG_TAG = "xmscenesdk_ConfigParseError";

    public static void report(ConfigParseErrorBean errorBean) {
        LogUtils.logi(LOG_TAG, errorBean.description + ", key = " + errorBean.key + ", content = " + errorBean.content);
    }
}
