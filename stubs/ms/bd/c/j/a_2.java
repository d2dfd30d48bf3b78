// Stand-in for the ByteDance security SDK's request report (msSDK, obfuscated, no public artefact):
// told of each request's start, answer and failure; the stand-in reports nowhere.
package ms.bd.c.j;

public class a_2 {
    public void do__4(String url) {
    }

    public void do__5(String headerValue, int responseCode) {
    }

    public void if__3(String headerValue, int responseCode) {
    }
}
