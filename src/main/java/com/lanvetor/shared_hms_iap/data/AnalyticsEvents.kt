/*
 * Sends named analytics events through the Analytic logger, optionally with a single key-value
 * parameter.
 */
package com.lanvetor.shared_hms_iap.data

import com.eco.analytics.Analytic

fun logEvent(event: String) {
  Analytic.getLoggerApi().logEvent(event)
}

fun logEvent(event: String, key: String, value: Any) {
  val params = HashMap<String, Any>()
  params[key] = value
  Analytic.getLoggerApi().logEvent(event, params)
}
