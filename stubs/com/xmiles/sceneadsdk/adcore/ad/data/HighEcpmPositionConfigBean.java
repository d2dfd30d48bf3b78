// Stand-in for the xmiles SceneAd SDK's high-eCPM pool config (a closed vendor SDK): a fastjson bean
// of which the project reads no field.
package com.xmiles.sceneadsdk.adcore.ad.data;

public class HighEcpmPositionConfigBean {
}
