// Stand-in for UMeng share's share callback (com.umeng.umsdk:share-core, a vendor AAR not served
// here): the two answers the stand-in ShareAction gives.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);
}
