/*
 * A mutable holder whose defaults point to the SDK's error layout and its reload view; callers may
 * replace either id.
 */
package xm.lucky.luckysdk.web

import xm.lucky.luckysdk.R

/**
 * 网页主页面加载出错时显示的布局，以及其中点击后重新加载的 View
 */
class LuckySdkErrorLayoutEntity {
    var layoutRes: Int = R.layout.lucky_sdk_layout_web_error
    var reloadId: Int = R.id.tv_web_error_reload
}
