/*
 * Base observer for MockPurchaseManager with every callback as a no-op, so a subclass overrides
 * only what it uses. PurchaseManagerImpl overrides didUpdateSubscriptions, the activity-taking
 * shouldPurchaseSubscription, subscriptionPurchaseDidComplete and onOfferActivityResult. The
 * remaining in-app, restore and error callbacks stay empty there.
 */
package com.lanvetor.shared_hms_iap.data.purchase

import android.app.Activity
import android.content.Intent
import com.eco.sadpurchase.MockPurchaseManagerObserver

open class PurchasedManager : MockPurchaseManagerObserver {

    override fun didUpdateSubscriptions() {
        //override with did update subscriptions
    }

    /**
     * PurchaseManagerImpl overrides only the overload that takes an Activity, so a call to this
     * one does nothing.
     */
    override fun shouldPurchaseSubscription(map: Map<String, Any>?) {
        //not using
    }

    override fun shouldPurchaseSubscription(map: Map<String, Any>?, activity: Activity?) {
        //not using
    }

    override fun subscriptionPurchaseDidComplete(map: Map<String, Any>?) {
        //not using
    }
    override fun onOfferActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //not using
    }

    /**
     * In-app (non-subscription) purchases are not handled here or in PurchaseManagerImpl; these
     * calls return without effect.
     */
    override fun shouldPurchaseInApp(map: Map<String, Any>?) {
        //not using
    }

    override fun shouldPurchaseInApp(map: Map<String, Any>?, activity: Activity?) {
        //not using
    }

    override fun restoreDidFailWithError(map: Map<String, Any>?) {
        //not using
    }

    override fun inAppPurchaseDidComplete(map: Map<String, Any>?) {
        //not using
    }

    override fun didUpdateInApps() {
        //not using
    }

    override fun shouldRestorePurchases() {
        //not using
    }

    override fun didFailToUpdateInAppsAndSubscriptionsWithError(map: Map<String, Any>?) {
        //not using
    }

    override fun inAppRestoreDidComplete(map: Map<String, Any>?) {
        //not using
    }

    override fun subscriptionRestoreDidComplete(map: Map<String, Any>?) {
        //not using
    }

}
