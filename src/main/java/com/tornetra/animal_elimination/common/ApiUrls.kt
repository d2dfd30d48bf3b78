package com.tornetra.animal_elimination.common

/**
 * The app back end's addresses.
 */
object ApiUrls {
    /** The system property "standin.server" (the stand-in server's base URL) replaces the host when set. */
    val BASE_URL: String
        get() = System.getProperty("standin.server") ?: "https://api.animal-elimination.example"

    /** Where Sensors Analytics uploads its events. */
    fun getSensorsUrl(): String = "$BASE_URL/sa?project=animal_elimination"
}
