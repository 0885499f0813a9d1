// Stand-in for the ad, analytics and billing SDK that the app links (not served by any registry):
// the bridge between its offers and the app's billing code. It answers later on the main thread.
package com.eco.sadpurchase

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper

interface MockPurchaseManagerObserver {
    fun didUpdateSubscriptions()
    fun shouldPurchaseSubscription(map: Map<String, Any>?)
    fun shouldPurchaseSubscription(map: Map<String, Any>?, activity: Activity?)
    fun subscriptionPurchaseDidComplete(map: Map<String, Any>?)
    fun onOfferActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun shouldPurchaseInApp(map: Map<String, Any>?)
    fun shouldPurchaseInApp(map: Map<String, Any>?, activity: Activity?)
    fun restoreDidFailWithError(map: Map<String, Any>?)
    fun inAppPurchaseDidComplete(map: Map<String, Any>?)
    fun didUpdateInApps()
    fun shouldRestorePurchases()
    fun didFailToUpdateInAppsAndSubscriptionsWithError(map: Map<String, Any>?)
    fun inAppRestoreDidComplete(map: Map<String, Any>?)
    fun subscriptionRestoreDidComplete(map: Map<String, Any>?)
}

class MockPurchaseManager private constructor() {
    val observers = mutableListOf<MockPurchaseManagerObserver>()
    val subscriptions = mutableListOf<Map<String, String>>()
    private val main = Handler(Looper.getMainLooper())

    /** An observer, added once however often it asks, is told the state of the subscriptions. */
    fun addObserver(observer: MockPurchaseManagerObserver) {
        if (observer !in observers) observers += observer
        main.post { observer.didUpdateSubscriptions() }
    }

    fun setSubscriptions(products: List<Map<String, String>>) {
        subscriptions.clear()
        subscriptions += products
    }

    fun handleSubscriptionPurchaseCompletion(response: Map<String, Any>) {
        main.post { observers.toList().forEach { it.subscriptionPurchaseDidComplete(response) } }
    }

    companion object {
        private val instance = MockPurchaseManager()

        fun getInstance() = instance
    }
}
