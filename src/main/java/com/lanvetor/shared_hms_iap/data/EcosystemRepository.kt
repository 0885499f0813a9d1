/*
 * Facade joining purchases, ads, GDPR consent and the launch screen. Construction registers a
 * subscription listener, which switches ads and persists the purchase flag, and an ads callback,
 * which logs offer events with the current offer source. Callers attach their own GDPR, purchase
 * and start-offer listeners through setters that pass them straight to the managers.
 */
package com.lanvetor.shared_hms_iap.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.eco.launchscreen.LaunchScreenManager
import com.eco.launchscreen.ui.CustomLayout
import com.eco.sadmanager.SadManager
import com.eco.sadmanager.support.SAdManagerStatus
import com.lanvetor.shared_hms_iap.R
import com.lanvetor.shared_hms_iap.data.gdpr.GDPRManager
import com.lanvetor.shared_hms_iap.data.purchase.PurchaseManagerImpl
import com.lanvetor.shared_hms_iap.data.sad.SADManagerImpl
import com.lanvetor.shared_hms_iap.utils.OFFER_CLOSE
import com.lanvetor.shared_hms_iap.utils.OFFER_SHOW

class EcosystemRepository(
  private val sharedPref: SharedPref,
  private val purchaseManagerImpl: PurchaseManagerImpl,
  private val sAdManagerHelper: SADManagerImpl,
  private val gdprManager: GDPRManager,
  private val context: Context
) {
  /**
   * Both registrations run during construction, so the managers report to this instance before any
   * caller hooks in.
   */
  init {
    setOnPaymentListener()
    setAdsCallback()
  }


  /**
   * Kept on the purchase manager and sent as the parameter value of later offer-show and
   * offer-close events.
   */
  fun setOfferPlace(value: String) {
    purchaseManagerImpl.valueOfferSource = value
  }

  val privacyUrl get() = gdprManager.privacyUrl

  val tosUrl get() = gdprManager.tosUrl

  fun setGDPRListener(onGDPRListener: GDPRManager.OnGDPRListener) {
    gdprManager.setGDPRListener(onGDPRListener)
  }

  fun initPurchaseManager(activity: Activity) {
    purchaseManagerImpl.initPurchaseManager(activity)
  }

  private fun setOnPaymentListener() = purchaseManagerImpl.setOnPaymentListener(object :
    PurchaseManagerImpl.OnSubscriptionListener {
    // Each branch first saves the flag and sets the global ad status, then turns ads on when not
    // purchased or off when purchased.
    override fun onSubscriptionNotPurchased() {
      setSubscriptionPurchased(false)
      enableAds()
    }

    override fun onSubscriptionPurchased() {
      setSubscriptionPurchased(true)
      disableAds()
    }

    override fun isTrialActive(trialActive: Boolean) {
      toggleTrial(trialActive)
    }
  })

  /**
   * Only registers the listener; success or failure arrives later through its callbacks.
   */
  fun isPurchase(onPurchaseListener: PurchaseManagerImpl.OnPurchaseListener) =
    purchaseManagerImpl.setPurchaseListener(onPurchaseListener)

  fun offerActivityResult(requestCode: Int, data: Intent?) {
    purchaseManagerImpl.offerActivityResult(requestCode, data)
  }

  fun logEventByName(event: String) {
    sAdManagerHelper.postEvent(event)
  }

  private fun disableAds() {
    sAdManagerHelper.disableAds()
  }

  private fun enableAds() {
    sAdManagerHelper.enableAds()
  }

  fun toggleTrial(isTrial: Boolean) {
    sAdManagerHelper.toggleTrial(isTrial, context)
  }

  private fun setAdsCallback() {
    sAdManagerHelper.setAdsCallback(object : SADManagerImpl.AdsCallback {
      override fun offerOpen(type: String) {
        // The offer type is the parameter key and the stored offer source is its value; the type
        // is then kept as the offer place.
        logEvent(OFFER_SHOW, type, purchaseManagerImpl.valueOfferSource)
        purchaseManagerImpl.valueOfferPlace = type
      }

      override fun offerClose(type: String) {
        logEvent(OFFER_CLOSE, type, purchaseManagerImpl.valueOfferSource)
        purchaseManagerImpl.valueOfferPlace = type
      }
    })
  }

  fun setStartOfferCallback(startOfferCallback: SADManagerImpl.StartOfferCallback) {
    sAdManagerHelper.setSOCallback(startOfferCallback)
  }

  fun setSubscriptionPurchased(purchased: Boolean) {
    // Purchased sets status Nothing, otherwise AllElemets, keeping the process-wide SadManager in
    // step with the stored flag.
    if (purchased) SadManager.setAdStatus(SAdManagerStatus.Nothing)
    else SadManager.setAdStatus(SAdManagerStatus.AllElemets)
    sharedPref.setSubscriptionPurchased(purchased)
  }

  fun isSubscriptionPurchased() = sharedPref.getSubscriptionPurchased()

  fun registerPurchaseListener(subscriptionPurchased: PurchasedCallback) {
    sharedPref.registerPurchaseListener(subscriptionPurchased)
  }

  fun unregisterPurchaseListener() {
    sharedPref.unregisterPurchaseListener()
  }

  fun callLaunchScreen(context: Context) {
    // Any exception from building or setting the custom layout is printed and swallowed, so it
    // never reaches the caller.
    try {
      LaunchScreenManager.setCustomFragment(
        object : CustomLayout(
          context,
          R.layout.layout_launch_screen,
          R.id.progressBar
        ) {}
      )
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }


  /**
   * Turns ads off without recording a purchase or changing the stored flag.
   */
  fun testBuy() {
    disableAds()
  }

}
