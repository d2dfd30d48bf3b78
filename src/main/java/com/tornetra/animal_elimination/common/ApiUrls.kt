package com.tornetra.animal_elimination.common

/**
 * The app back end's addresses.
 */
object ApiUrls {
    const val BASE_URL = "https://api.animal-elimination.example"

    /** Where Sensors Analytics uploads its events. */
    fun getSensorsUrl(): String = "$BASE_URL/sa?project=animal_elimination"
}
