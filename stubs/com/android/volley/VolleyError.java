// Stand-in for Volley's request error (com.android.volley, an AAR on Google's Maven, not served here).
package com.android.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
