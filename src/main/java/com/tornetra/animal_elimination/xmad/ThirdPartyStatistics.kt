package com.tornetra.animal_elimination.xmad

/**
 * Named to the ad SDK (SceneAdParams) as the app's third-party statistics class. Nothing calls a
 * member of it, so it has none.
 */
class ThirdPartyStatistics
