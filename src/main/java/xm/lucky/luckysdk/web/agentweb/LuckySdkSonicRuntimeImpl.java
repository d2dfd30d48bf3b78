/*
 * Supplies VasSonic with the application through SonicRuntime's constructor, adding no overrides
 * of its own.
 */
package xm.lucky.luckysdk.web.agentweb;

import android.app.Application;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * VasSonic 的运行环境，LuckySdk.init 创建 SonicEngine 时传入
 */
public class LuckySdkSonicRuntimeImpl extends SonicRuntime {
    public LuckySdkSonicRuntimeImpl(Application application) {
        super(application);
    }
}
