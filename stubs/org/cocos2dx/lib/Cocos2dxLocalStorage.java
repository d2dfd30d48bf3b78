// Stand-in for the Cocos engine's Cocos2dxLocalStorage (org.cocos2dx.lib, the game engine's Java
// library, not served here), in the one-argument form this app calls: no game engine runs in this
// build, so there is no engine storage to open and init answers true.
package org.cocos2dx.lib;

import android.content.Context;

public final class Cocos2dxLocalStorage {
    private Cocos2dxLocalStorage() {
    }

    public static boolean init(Context context) {
        return true;
    }
}
