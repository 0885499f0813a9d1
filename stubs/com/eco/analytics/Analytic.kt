// Stand-in for the ad, analytics and billing SDK that the app links (not served by any registry):
// the logger records each event and hands it on to the ad manager, which acts on some of them.
package com.eco.analytics

import com.eco.sadmanager.SadManager

class LoggerApi {
    val events = mutableListOf<Pair<String, Map<String, Any>>>()

    fun logEvent(event: String) = logEvent(event, emptyMap())

    fun logEvent(event: String, params: Map<String, Any>) {
        events += event to params
        SadManager.onEvent(event)
    }
}

object Analytic {
    private val loggerApi = LoggerApi()

    fun getLoggerApi() = loggerApi
}
