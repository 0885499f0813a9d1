package com.lanvetor.shared_hms_iap.data.sad

/**
 * Base of the module's ad manager.
 */
abstract class SADManager
