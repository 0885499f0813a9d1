/*
 * Connects the ad manager's events to the app: each instance registers itself as a listener when
 * built, turns ad display fully off or fully on, stores a trial flag in preferences, and logs
 * analytics events. Show and hide notifications go to the ads callback with their type, and also
 * to the start-offer callback when the type is START_OFFER. Setting a callback again replaces the
 * earlier one.
 */
package com.lanvetor.shared_hms_iap.data.sad

import android.content.Context
import android.util.Log

import com.eco.analytics.Analytic
import com.eco.analytics.LoggerApi
import com.eco.preferences.PreferenceStorage
import com.eco.sadmanager.SAdManagerListener
import com.eco.sadmanager.SadManager
import com.eco.sadmanager.support.SAdManagerStatus
import com.lanvetor.shared_hms_iap.utils.START_OFFER

class SADManagerImpl : SADManager(), SAdManagerListener {
    private var mLoggerApi: LoggerApi? = null
    private var adsCallback: AdsCallback? = null
    private var startOfferCallback: StartOfferCallback? = null

    /**
     * Every instance built adds itself as a listener, so each one receives these events.
     */
    init {
        SadManager.addSAdManagerListener(this)
    }

    fun postEvent(event: String) {
        // The logger is fetched again on each call; if Analytic returns null, the event is not
        // logged.
        mLoggerApi = Analytic.getLoggerApi()
        if (mLoggerApi != null) {
            mLoggerApi?.logEvent(event)
        }

    }

    fun disableAds() {
        SadManager.setAdStatus(SAdManagerStatus.Nothing)
    }

    fun enableAds() {
        SadManager.setAdStatus(SAdManagerStatus.AllElemets)
    }

    fun toggleTrial(isTrial: Boolean, context: Context) {
        Log.e("Test", "onPurchaseComplete")
        // For isTrial = true, this stores {"hasTrial": true } under the "trial" key.
        val data = "{\"hasTrial\": $isTrial }";
        PreferenceStorage.putString(context, PreferenceStorage.CROSSPROMO_FS_ENVIRONMENT, "trial", data)
    }

    fun setAdsCallback(adsCallback: AdsCallback) {
        this.adsCallback = adsCallback
    }

    fun setSOCallback(startOfferCallback: StartOfferCallback) {
        this.startOfferCallback = startOfferCallback
    }

    override fun fullScreenContentWillAppear(type: String?) {
        adsCallback?.offerOpen(type!!)
        if (type == START_OFFER) {
            startOfferCallback?.offerOpen()
        }
    }

    override fun fullScreenContentDidDisappear(type: String?) {
        adsCallback?.offerClose(type!!)
        if (type == START_OFFER) {
            startOfferCallback?.offerClose()
        }
    }

    interface AdsCallback {
        fun offerOpen(type: String)
        fun offerClose(type: String)
    }

    interface StartOfferCallback {
        fun offerOpen()
        fun offerClose()
    }

}
