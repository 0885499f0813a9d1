package com.lanvetor.shared_hms_iap.utils

/**
 * Shared string names for analytics events; START_OFFER is also the full-screen type
 * SADManagerImpl checks to notify its start-offer callback.
 */
const val START_SESSION = "Start_Session"
const val END_SESSION = "End_Session"
const val PREMIUM = "premium"
const val INIT_BALANCE = "Init_Balance"
const val BLOCK_FX = "effects"
const val START_OFFER = "start_offer"
const val IAP_BUY = "IAP_buy"
const val IAP_BUY_SUCCESS = "IAP_buy_success"
const val IAP_BUY_CANCEL = "IAP_buy_cancel"
const val IAP_BUY_ERROR = "IAP_buy_error"
const val OFFER_CLOSE = "offer_Close"
const val OFFER_SHOW = "offer_Show"
