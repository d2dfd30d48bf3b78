package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.meishu.sdk.core.ad.recycler.RecyclerAdData;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;

import java.util.Collections;

/**
 * One feed item of this platform as the SDK's native ad. Clicks on the registered view go to the
 * ad listener; the exposure comes through the loader's listener.
 */
public class RecyclerNativeAd extends NativeAd<RecyclerAdData> {

    public RecyclerNativeAd(RecyclerAdData recyclerAdData, IAdListener adListener) {
        super(recyclerAdData, adListener);
    }

    @Override
    public String getTitle() {
        return source.getTitle();
    }

    @Override
    public void registerView(ViewGroup container, View clickView) {
        source.bindAdToView(container.getContext(), container, Collections.singletonList(clickView), () -> {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        });
    }
}
