package com.tornetra.animal_elimination

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk

/**
 * The app's callback for the SceneAd SDK's events.
 */
object SceneAdListener : SceneAdSdk.Callback
