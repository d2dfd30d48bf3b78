// Stand-in for the ByteDance security SDK's hidden-string bridge (msSDK, obfuscated, no public
// artefact): the encrypted payloads were stripped from every call site, and it decodes nothing.
package ms.bd.c;

public final class h {
    private h() {
    }

    public static Object a(int code, int type, long flags, String func, byte[] payload) {
        return null;
    }
}
