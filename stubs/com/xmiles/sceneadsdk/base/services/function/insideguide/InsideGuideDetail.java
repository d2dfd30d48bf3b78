// Stand-in for the xmiles SceneAd SDK's inside-guide detail (a closed vendor SDK): what a check
// answers, the app the guide offers.
package com.xmiles.sceneadsdk.base.services.function.insideguide;

public final class InsideGuideDetail {
}
