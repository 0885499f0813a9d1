/*
 * A single-method callback; as a fun interface it accepts a lambda.
 */
package com.lanvetor.shared_hms_iap.data

/**
 * Told the stored subscription flag each time it changes.
 */
fun interface PurchasedCallback {
    fun onPurchaseChanged(purchased: Boolean)
}
