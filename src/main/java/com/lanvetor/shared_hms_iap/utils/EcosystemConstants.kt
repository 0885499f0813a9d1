package com.lanvetor.shared_hms_iap.utils

/**
 * Shared string identifiers; code matches these values exactly, so renaming one changes matching.
 */
const val SIX_MONTHS_SUB = "6motrial"
const val THREE_MONTHS_SUB = "3motrial"
const val ONE_MONTHS_SUB = "1motrial"
const val PREMIUM_CLICK = "premium.button"
const val EVENT_SO = "present_start_offer"
const val LOCKED_INSTRUMENT = "locked.instrumets"
