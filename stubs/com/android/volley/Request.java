// Stand-in for Volley's request base class (com.android.volley, an AAR on Google's Maven, not served
// here): only the request-method constant the project passes to unnamed.NetRequest.
package com.android.volley;

public abstract class Request {
    public interface Method {
        int POST = 1;
    }
}
