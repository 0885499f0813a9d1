/*
 * Stores the subscription flag in its own preferences file and relays its changes to one
 * registered callback.
 */
package com.lanvetor.shared_hms_iap.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the subscription flag; one purchase listener at a time is told of its changes.
 */
class SharedPref(context: Context) {
    private val preferences = context.getSharedPreferences("shared_hms_iap", Context.MODE_PRIVATE)
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly, so a listener
     * held nowhere else could be collected.
     */
    private var listener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    fun setSubscriptionPurchased(purchased: Boolean) {
        preferences.edit().putBoolean(SUBSCRIPTION_PURCHASED, purchased).apply()
    }

    fun getSubscriptionPurchased() = preferences.getBoolean(SUBSCRIPTION_PURCHASED, false)

    fun registerPurchaseListener(callback: PurchasedCallback) {
        // The previous listener goes first, so a second registration replaces the first rather
        // than adding to it.
        unregisterPurchaseListener()
        listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == SUBSCRIPTION_PURCHASED) callback.onPurchaseChanged(getSubscriptionPurchased())
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    fun unregisterPurchaseListener() {
        listener?.let { preferences.unregisterOnSharedPreferenceChangeListener(it) }
        listener = null
    }

    private companion object {
        const val SUBSCRIPTION_PURCHASED = "subscription_purchased"
    }
}
