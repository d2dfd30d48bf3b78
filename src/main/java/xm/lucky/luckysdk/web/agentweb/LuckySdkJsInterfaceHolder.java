/*
 * Injects Java objects into the page under a given name, returning itself so calls can be chained.
 * With STRICT_CHECK, the object's public methods are scanned first and objects without the
 * annotation are logged and skipped; otherwise every object is added.
 */
package xm.lucky.luckysdk.web.agentweb;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;

/**
 * 向页面注入 Java 对象，H5 通过 window.name 调用它带 @JavascriptInterface 的方法。
 * STRICT_CHECK 时不注入没有 @JavascriptInterface 方法的对象
 */
public class LuckySdkJsInterfaceHolder {
    private static final String TAG = "LuckySdkAgentWeb";

    private final WebView mWebView;
    private final LuckySdkAgentWeb.SecurityType mSecurityType;

    LuckySdkJsInterfaceHolder(WebView webView, LuckySdkAgentWeb.SecurityType securityType) {
        mWebView = webView;
        mSecurityType = securityType;
    }

    public LuckySdkJsInterfaceHolder addJavaObject(String name, Object object) {
        // A rejected object is only logged; the caller still gets this holder back with no error.
        if (mSecurityType == LuckySdkAgentWeb.SecurityType.STRICT_CHECK && !hasJavascriptInterface(object)) {
            Log.w(TAG, "object " + name + " has no @JavascriptInterface method, not added");
            return this;
        }
        mWebView.addJavascriptInterface(object, name);
        return this;
    }

    private static boolean hasJavascriptInterface(Object object) {
        // getMethods lists public methods, inherited ones included, so an annotation on a
        // non-public method is not found here.
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }
}
