// Stand-in for the ByteDance security SDK's network-bridge base (msSDK, obfuscated, no public
// artefact): the SDK calls invoke on the bridge it was handed; calls it does not know answer null.
package ms.bd.c.b;

public class a {
    public Object invoke(int apiCode, int invokeType, long invokeFlags, String func, Object param) throws Throwable {
        return null;
    }
}
