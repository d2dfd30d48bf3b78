// Stand-in for Volley's response callbacks (com.android.volley, an AAR on Google's Maven, not served
// here): the listener types unnamed.NetRequest calls back.
package com.android.volley;

public final class Response {
    private Response() {
    }

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
