// Stand-in for the xmiles SDK's inside-guide module (com.x.s.ig, a closed vendor module): told of an
// install with its scene.
package com.x.s.ig;

public interface InstallListener {
    void onInstall(String scene);
}
