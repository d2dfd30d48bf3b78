package xm.lucky.luckysdk.web

import com.tencent.sonic.sdk.SonicSessionClient

import xm.lucky.luckysdk.web.agentweb.LuckySdkAgentWeb

/**
 * VasSonic 会话和网页容器之间的通道，绑定加载页面的 LuckySdkAgentWeb
 */
class LuckySdkSonicSessionClientImpl : SonicSessionClient() {
    private var mAgentWeb: LuckySdkAgentWeb? = null

    fun bindWebView(agentWeb: LuckySdkAgentWeb?) {
        mAgentWeb = agentWeb
    }
}
