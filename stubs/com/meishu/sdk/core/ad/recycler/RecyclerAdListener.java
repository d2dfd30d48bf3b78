// Stand-in for the Meishu ad SDK's feed listener (vendor AAR, not served): the loaded ad is a
// List<RecyclerAdData>.
package com.meishu.sdk.core.ad.recycler;

import com.meishu.sdk.core.loader.IAdLoadListener;

public interface RecyclerAdListener extends IAdLoadListener {
}
