// Stand-in for UMeng share's web-page media (com.umeng.umsdk:share-core, a vendor AAR not served
// here): a link with title, description and thumbnail. The stand-in share sends nothing anywhere, so
// nothing of it is kept.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url, String title, String description, UMImage thumb) {
    }
}
