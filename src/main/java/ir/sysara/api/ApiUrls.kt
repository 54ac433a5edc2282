package ir.sysara.api

import ir.sysara.model.UserPrefs

object ApiUrls {
    lateinit var BASE_URL: String
    lateinit var apiUrl: String
    lateinit var ROOM_SERVER_URL: String
    lateinit var pricingUrl: String

    /**
     * Runs on first access of the object, so the lateinit fields are set before any read.
     */
    init {
        initialize()
    }

    // Rebuilds all URLs from the server addresses stored in the user preferences.
    fun initialize() {
        BASE_URL = "https://" + UserPrefs.serverUrl + "/"
        apiUrl = BASE_URL + "api/v1/"
        ROOM_SERVER_URL = "https://" + UserPrefs.roomUrl + "/"
        pricingUrl = BASE_URL + "pricing/pro/select-plan/"
    }
}
