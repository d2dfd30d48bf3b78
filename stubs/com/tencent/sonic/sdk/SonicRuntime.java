// Stand-in for VasSonic's SonicRuntime base (com.tencent.sonic:sdk, on jcenter, not served here): the
// app's runtime subclass hands it the Context. The pass-through engine asks nothing of the runtime
// (it caches nothing and makes no resource responses), so there is nothing to implement.
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}
