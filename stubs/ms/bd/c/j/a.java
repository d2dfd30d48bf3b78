// Stand-in for the ByteDance security SDK's request report (msSDK, obfuscated, no public artefact):
// told of each request's start, answer and failure; the stand-in reports nowhere.
package ms.bd.c.j;

public class a {
    public void onRequestStart(String url) {
    }

    public void onResponse(String headerValue, int responseCode) {
    }

    public void onFailure(String headerValue, int responseCode) {
    }
}
