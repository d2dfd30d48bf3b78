package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.loader.AdLoader;
import com.xmiles.sceneadsdk.adcore.ad.source.AdSource;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

/**
 * Base of this platform's ad sources. positionId is the platform position id that the loaders are
 * built with.
 */
public abstract class BaseAdSource extends AdLoader {

    private static final String LOG_TAG = "xmscenesdk_MeishuSource";

    public BaseAdSource(Context context,
                        AdSource adSource,
                        PositionConfigBean.PositionConfigItem positionConfigItem,
                        IAdListener adListener,
                        AdWorkerParams params,
                        String platformPosId) {
        super(context, adSource, positionConfigItem, adListener, params, platformPosId);
    }

    /**
     * A load needs the platform position id. Without it the request moves on to the next source
     * and false is returned.
     */
    protected boolean canLoad() {
        if (TextUtils.isEmpty(positionId)) {
            loadNext();
            loadFailStat("\u7f8e\u6570\u5e7f\u544a\u4f4dID\u4e3a\u7a7a");
            return false;
        }
        return true;
    }

    /**
     * 展示失败：记录日志并通知监听
     */
    protected void reportFailure(int code, String msg) {
        LogUtils.logi(LOG_TAG, "[" + positionId + "] code = " + code + ", msg = " + msg);
        if (adListener != null) {
            adListener.onAdShowFailed();
        }
    }
}
