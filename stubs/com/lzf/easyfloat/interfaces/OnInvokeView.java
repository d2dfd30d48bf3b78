// Stand-in for EasyFloat 1.x's OnInvokeView (JitPack, not served here): given the float's inflated
// view, to bind it.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
