// Stand-in for the billing service's client (not served by any registry). It answers unpaid: no
// products, no owned purchases or records, and a cancelled checkout, unless a test sets them.
package com.huawei.hms.iap

import android.app.Activity
import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.huawei.hms.iap.entity.PurchaseResultInfo
import com.huawei.hms.iap.entity.Status
import org.json.JSONObject

object Iap {
    /** What the service sells. */
    val products = mutableListOf<ProductInfo>()
    /** The purchase data of the owned subscriptions; a paid checkout adds one. */
    val ownedPurchases = mutableListOf<String>()
    /** How the next checkout ends. */
    var checkoutCode = OrderStatusCode.ORDER_STATE_CANCEL

    fun getIapClient(activity: Activity?) = IapClient()
}

class IapApiException(val statusCode: Int) : Exception()

class IapClient {
    object PriceType {
        const val IN_APP_SUBSCRIPTION = 2
    }

    fun obtainProductInfo(req: ProductInfoReq) =
        Task(ProductInfoResult(Iap.products.filter { it.productId in req.productIds }))

    fun obtainOwnedPurchases(req: OwnedPurchasesReq) = Task(OwnedPurchasesResult(Iap.ownedPurchases.toList()))

    fun obtainOwnedPurchaseRecord(req: OwnedPurchasesReq) = Task(OwnedPurchasesResult(Iap.ownedPurchases.toList()))

    /** The checkout's answer travels in the intent that the checkout screen gives back. */
    fun createPurchaseIntent(req: PurchaseIntentReq) = Task(
        PurchaseIntentResult(
            Status(Intent(CHECKOUT).putExtra(PRODUCT_ID, req.productId).putExtra(RETURN_CODE, Iap.checkoutCode))
        )
    )

    fun parsePurchaseResultInfoFromIntent(data: Intent): PurchaseResultInfo {
        val code = data.getIntExtra(RETURN_CODE, OrderStatusCode.ORDER_STATE_FAILED)
        if (code != OrderStatusCode.ORDER_STATE_SUCCESS) return PurchaseResultInfo(code, "checkout ended with ", null)
        val purchase = JSONObject().put("productId", data.getStringExtra(PRODUCT_ID))
            .put("purchaseState", InAppPurchaseData.PURCHASED).put("subIsvalid", true).toString()
        Iap.ownedPurchases += purchase
        return PurchaseResultInfo(code, "", purchase)
    }

    private companion object {
        const val CHECKOUT = "com.huawei.hms.iap.CHECKOUT"
        const val PRODUCT_ID = "productId"
        const val RETURN_CODE = "returnCode"
    }
}
