/*
 * Gives a VasSonic session its client object; binding a container stores nothing, so no web view
 * reference is kept.
 */
package xm.lucky.luckysdk.web

import com.tencent.sonic.sdk.SonicSessionClient

import xm.lucky.luckysdk.web.agentweb.LuckySdkAgentWeb

/**
 * VasSonic 会话和网页容器之间的通道。页面由 LuckySdkAgentWeb 自己加载，会话不向它推送内容，所以绑定时不必保留它
 */
class LuckySdkSonicSessionClientImpl : SonicSessionClient() {
    fun bindWebView(agentWeb: LuckySdkAgentWeb?) {
    }
}
