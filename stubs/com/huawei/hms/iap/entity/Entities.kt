// Stand-in for the billing service's client (not served by any registry). It answers unpaid: no
// products, no owned purchases or records, and a cancelled checkout, unless a test sets them.
package com.huawei.hms.iap.entity

import android.app.Activity
import android.content.Intent
import org.json.JSONObject

object OrderStatusCode {
    const val ORDER_STATE_SUCCESS = 0
    const val ORDER_STATE_CANCEL = 1
    const val ORDER_STATE_FAILED = 2
    const val ORDER_PRODUCT_OWNED = 3
}

class InAppPurchaseData(json: String) {
    private val data = JSONObject(json)
    val purchaseState = data.optInt("purchaseState", -1)
    val isSubValid = data.optBoolean("subIsvalid")

    companion object {
        const val PURCHASED = 0
    }
}

class ProductInfo(val productId: String, val productName: String, val price: String, val subSpecialPrice: String)

class ProductInfoReq {
    var priceType = 0
    var productIds: List<String> = emptyList()
}

class ProductInfoResult(val productInfoList: List<ProductInfo>)

class OwnedPurchasesReq {
    var priceType = 0
}

class OwnedPurchasesResult(val inAppPurchaseDataList: List<String>)

class PurchaseIntentReq {
    var productId = ""
    var priceType = 0
    var developerPayload = ""
}

class PurchaseIntentResult(val status: Status)

/** Opens the checkout screen; its answer comes back to the activity's onActivityResult. */
class Status(private val intent: Intent) {
    fun hasResolution() = true

    fun startResolutionForResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }
}

class PurchaseResultInfo(val returnCode: Int, val errMsg: String, val inAppPurchaseData: String?)
