// Stand-in for UMeng share's platform enum (com.umeng.umsdk:share-core, a vendor AAR not served here):
// the platforms the project names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
