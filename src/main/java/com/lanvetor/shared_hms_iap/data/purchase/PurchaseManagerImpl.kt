/*
 * Connects HMS In-App Purchases for subscriptions to the MockPurchaseManager observer protocol.
 * initPurchaseManager must run first: it assigns the lateinit mock manager, registers this object
 * as its observer, keeps the activity weakly, loads the three subscription products into the mock
 * manager and checks owned purchase records for trial status. A purchase starts in
 * shouldPurchaseSubscription, which opens HMS checkout. The outcome returns through
 * onOfferActivityResult, is turned into a success or error map keyed by product id, and is handed
 * back through handleSubscriptionPurchaseCompletion. didUpdateSubscriptions asks HMS which
 * subscriptions are owned and reports their validity to both listeners.
 */
package com.lanvetor.shared_hms_iap.data.purchase

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.util.Log
import com.eco.sadpurchase.MockPurchaseManager
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.ProductInfoResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.lanvetor.shared_hms_iap.data.logEvent
import java.lang.ref.WeakReference
import org.json.JSONException

class PurchaseManagerImpl : PurchasedManager() {

    /**
     * Second argument of every logEvent call here. The offer source is also the third argument for
     * the cancel, error and success events.
     */
    var valueOfferPlace = "start_offer"
    var valueOfferSource = "start_offer"
    /**
     * Product id of the subscription being bought, set in shouldPurchaseSubscription. It keys the
     * completion map built in successPurchase and errorPurchase, so it must be set before checkout
     * returns; it stays empty until the first purchase.
     */
    private var valueCurrentSubs = ""
    /**
     * Gets purchased, not-purchased and trial callbacks from checkout results, owned-purchase
     * queries, completion maps and checkTrial.
     */
    private var listener: OnSubscriptionListener? = null
    private var onPayment: OnPaymentListener? = null
    private lateinit var mMockPurchaseManager: MockPurchaseManager
    /**
     * Held weakly so this manager does not keep the activity alive. checkTrial,
     * offerActivityResult and didUpdateSubscriptions build their IAP client from it, and get()
     * returns null once the activity has been collected.
     */
    private var weakMainActivity: WeakReference<Activity>? = null
    /**
     * Used only by didUpdateSubscriptions, which clears it after the first result it reports, so
     * each listener set here hears at most one outcome.
     */
    private var onPurchaseListener: OnPurchaseListener? = null

    interface OnSubscriptionListener {
        fun onSubscriptionPurchased()
        fun onSubscriptionNotPurchased()
        fun isTrialActive(trialActive: Boolean)
    }

    interface OnPurchaseListener {
        fun successPurchase()
        fun failurePurchase()
    }

    interface OnPaymentListener {
        fun successPayment()
        fun failurePayment()
    }

    /**
     * Sets the OnSubscriptionListener used for purchase, ownership and trial callbacks; passing
     * null removes it.
     */
    fun setOnPaymentListener(listener: OnSubscriptionListener?) {
        this.listener = listener
    }

    fun setPurchaseListener(onPurchaseListener: OnPurchaseListener?) {
        this.onPurchaseListener = onPurchaseListener
    }


    /**
     * Order matters: the mock manager must be assigned before loadProducts, whose success callback
     * calls setSubscriptions on it, and weakMainActivity must be set before checkTrial reads it.
     */
    fun initPurchaseManager(activity: Activity) {
        mMockPurchaseManager = MockPurchaseManager.getInstance()
        mMockPurchaseManager.addObserver(this)
        weakMainActivity = WeakReference(activity)
        loadProducts(activity)
        checkTrial()
    }

    private fun checkTrial() {
        // Trial is reported active only when the subscription purchase record list is empty. For
        // example, 0 records gives isTrialActive(true), and any record, valid or not, gives false.
        val ownedPurchasesReq = OwnedPurchasesReq()
        ownedPurchasesReq.priceType = IapClient.PriceType.IN_APP_SUBSCRIPTION
        Iap.getIapClient(weakMainActivity?.get())
            .obtainOwnedPurchaseRecord(ownedPurchasesReq).addOnSuccessListener { result ->
                Log.e("AdsHelper", "checkTrial -> Did update result: ${result.inAppPurchaseDataList.size}")
                result?.inAppPurchaseDataList?.forEach {
                    // Each entry is a JSON string. Parse errors are caught and the entry skipped;
                    // this loop only logs and does not affect the trial result.
                    try {
                        val inAppPurchaseData = InAppPurchaseData(it)
                        val purchaseState = inAppPurchaseData.purchaseState
                        val isSubValid = inAppPurchaseData.isSubValid
                        Log.e("AdsHelper", "checkTrial -> $it PURCHASE STATE: $purchaseState")
                        Log.e("AdsHelper", "checkTrial -> $it IS SUB VALID: $isSubValid")

                    } catch (e: Exception) {
                        e.stackTrace
                    }
                }
                Log.e("AdsHelper", "checkTrial -> is Trial = ${result.inAppPurchaseDataList.size == 0}")
                if (listener != null) listener?.isTrialActive(result.inAppPurchaseDataList.size == 0)
            }

    }


    private fun loadProducts(activity: Activity) {

        // Failures are only logged and nothing is retried, so the mock manager then gets no
        // product list. An empty success result is also ignored.
        Iap.getIapClient(activity).obtainProductInfo(createProductInfoReq()).addOnSuccessListener { result ->
            Log.e("AdsHelper", "RESULT: $result")
            Log.e("AdsHelper", "RESULTS LIST: ${result.productInfoList.size}")
            if (result.productInfoList.isNotEmpty()) {
                setSubscriptions(result)
                for (prod in result.productInfoList) {
                    Log.e("AdsHelper", "Product: ${prod.productName}")
                    Log.e("AdsHelper", "Product: ${prod.productId}")
                    val productSalePrice = prod.subSpecialPrice
                    val productOriginalLocalPrice = prod.price
                    Log.e("AdsHelper", "Product sale price: $productSalePrice")
                    Log.e("AdsHelper", "Product original local price: $productOriginalLocalPrice")
                }
            }
        }.addOnFailureListener { err ->
            Log.e("AdsHelper", "${err.message}")
            if (err is IapApiException) {
                if (err.statusCode == 60050) {
                    Log.e("AdsHelper", "Please sign in to the app with a HUAWEI ID.")
                } else {
                    Log.e("AdsHelper", "Err else: ${err.message}")
                }
            } else {
                Log.e("AdsHelper", "Err: ${err.message}")
            }
        }
    }
    //end loadProducts

    private fun createProductInfoReq(): ProductInfoReq {
        // The same three ids are looked up in subscriptionPurchaseDidComplete, so adding or
        // renaming a product means changing both places.
        val productsIds = ArrayList<String>()
        val productInfoReq = ProductInfoReq()
        productInfoReq.priceType = IapClient.PriceType.IN_APP_SUBSCRIPTION
        productsIds.add("1motrial")
        productsIds.add("3motrial")
        productsIds.add("6motrial")
        productInfoReq.productIds = productsIds
        return productInfoReq
    }
    //end createProductInfoReq

    private fun setSubscriptions(products: ProductInfoResult) {
        // Each product becomes a map of "name" (the product id) and "price" (the display price
        // string). setSubscriptions runs inside the loop with the growing list, so for three
        // products it is called with 1, 2 and then 3 entries, and the last call holds them all.
        val prods = ArrayList<Map<String, String>>()
        for (prod in products.productInfoList) {
            val productID = prod.productId
            val price = prod.price
            val p = HashMap<String, String>()
            p["name"] = productID
            p["price"] = price
            prods.add(p)
            mMockPurchaseManager.setSubscriptions(prods)
        }
    }
    //end setSubscriptions

    private fun gotoPay(activity: Activity, productId: String) {
        // Checkout opens only when the returned status has a resolution. A failed request is only
        // logged, so no completion map is sent and no listener is told.
        Iap.getIapClient(activity).createPurchaseIntent(createPurchaseIntentReq(productId))
            .addOnSuccessListener { result ->
                // Opens the checkout screen; its outcome arrives in offerActivityResult
                val status = result.status
                if (status.hasResolution()) {
                    try {
                        // This request code must match the check in offerActivityResult, or the
                        // result is ignored there.
                        status.startResolutionForResult(activity, 4002)
                    } catch (e: IntentSender.SendIntentException) {
                        Log.e("AdsHelper", "${e.message}")
                    }
                }
            }
            .addOnFailureListener { err ->
                Log.e("AdsHelper", "${err.message}")
            }
    }
    //end gotoPay

    private fun createPurchaseIntentReq(productId: String): PurchaseIntentReq {
        val purchaseIntentReq = PurchaseIntentReq()
        purchaseIntentReq.productId = productId
        purchaseIntentReq.priceType = IapClient.PriceType.IN_APP_SUBSCRIPTION
        purchaseIntentReq.developerPayload = "test"
        return purchaseIntentReq
    }
    //end createPurchaseIntentReq

    override fun shouldPurchaseSubscription(map: Map<String, Any>?, activity: Activity?) {
        Log.e("AdsHelper", "shouldPurchaseSubscription() with a")

        // The "name" value is turned into a string, so a null map or a missing key gives the text
        // "null" as the product id. That id then matches none of the keys read in
        // subscriptionPurchaseDidComplete.
        valueCurrentSubs = map?.get("name").toString()
        // Needs a non-null activity; a null one throws before checkout starts and before the
        // IAP_buy event is logged.
        gotoPay(activity!!, map?.get("name").toString())
        // Unlike the cancel, error and success events, this one logs the product id as its third
        // argument instead of the offer source.
        logEvent("IAP_buy", valueOfferPlace, valueCurrentSubs)

    }

    override fun onOfferActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is dropped; only the request code and the intent decide the outcome.
        offerActivityResult(requestCode, data)

    }

    fun offerActivityResult(requestCode: Int, data: Intent?) {
        // Request code used when the checkout screen is started in gotoPay
        if (requestCode == 4002) {
            Log.e("AdsHelper", "onActivityResult()")

            // With no intent, no completion map is sent and no listener is called.
            if (data == null) {
                Log.e("AdsHelper", "data is null")
                return
            }
            val result = Iap.getIapClient(weakMainActivity?.get()).parsePurchaseResultInfoFromIntent(data)
            Log.e("AdsHelper", "INFO: ${result.inAppPurchaseData}")
            // Cancel sends error id 1 and failed or already owned sends error id 6, each as a
            // failure map. Success sends a success map and notifies the subscription listener. Any
            // other return code does nothing.
            when (result.returnCode) {
                OrderStatusCode.ORDER_STATE_CANCEL -> {
                    // User cancel payment.
                    Log.e("AdsHelper", "Cancel purchase")
                    Log.e("AdsHelper", "Cancel status: ${result.returnCode}")
                    val errMsg: String = result.errMsg
                    errorPurchase(1, errMsg, valueCurrentSubs)
                    logEvent("IAP_buy_cancel", valueOfferPlace, valueOfferSource)
                }
                OrderStatusCode.ORDER_STATE_FAILED, OrderStatusCode.ORDER_PRODUCT_OWNED -> {
                    // Pay failed.
                    Log.e("AdsHelper", "FAILED or OWNER")
                    val errMsg: String = result.errMsg
                    errorPurchase(6, errMsg, valueCurrentSubs)
                    logEvent("IAP_buy_error", valueOfferPlace, valueOfferSource)
                }
                OrderStatusCode.ORDER_STATE_SUCCESS -> {
                    // Pay success.
                    successPurchase(valueCurrentSubs)
                    if (listener != null) listener?.onSubscriptionPurchased()
                    logEvent("IAP_buy_success", valueOfferPlace, valueOfferSource)

                }
                else -> {
                }
            }
        }
    }

    /**
     * If the owned list is empty, both listeners get the failure callback. Otherwise each entry's
     * isSubValid decides the callback. Because onPurchaseListener is cleared after the first entry
     * that parses, only that entry reaches it, while listener is called once per entry. Example:
     * two entries, invalid then valid, give listener onSubscriptionNotPurchased then
     * onSubscriptionPurchased, but onPurchaseListener only gets failurePurchase. An entry that
     * fails JSON parsing is skipped and does not clear onPurchaseListener.
     */
    override fun didUpdateSubscriptions() {
        Log.e("AdsHelper", "didUpdateSubscriptions()")
        val ownedPurchasesReq = OwnedPurchasesReq()
        ownedPurchasesReq.priceType = IapClient.PriceType.IN_APP_SUBSCRIPTION
        Iap.getIapClient(weakMainActivity?.get())
            .obtainOwnedPurchases(ownedPurchasesReq).addOnSuccessListener { result ->
                Log.e("AdsHelper", "Did update result: $result")
                result?.let {
                    // A null list reports nothing, and onPurchaseListener stays set.
                    if (it.inAppPurchaseDataList != null) {
                        Log.e("AdsHelper", "inAppPurchaseDataList.size = ${it.inAppPurchaseDataList.size}")
                        val inAppPurchaseDataList = it.inAppPurchaseDataList
                        if (inAppPurchaseDataList.size == 0) {
                            listener?.onSubscriptionNotPurchased()
                            onPurchaseListener?.failurePurchase()
                            onPurchaseListener = null
                        } else for (purchaseData in inAppPurchaseDataList) {
                            try {
                                val inAppPurchaseData = InAppPurchaseData(purchaseData)
                                val purchaseState = inAppPurchaseData.purchaseState
                                val isSubValid = inAppPurchaseData.isSubValid
                                Log.e("AdsHelper", "PURCHASE STATE: $purchaseState")
                                Log.e("AdsHelper", "IS SUB VALID: $isSubValid")
                                if (!isSubValid) {
                                    listener?.onSubscriptionNotPurchased()
                                    onPurchaseListener?.failurePurchase()
                                } else {
                                    listener?.onSubscriptionPurchased()
                                    onPurchaseListener?.successPurchase()
                                }
                                onPurchaseListener = null
                            } catch (e: JSONException) {

                            }
                        }
                    }
                }
            }.addOnFailureListener { err ->
                Log.e("AdsHelper", "${err.message}")
            }
    }

    /**
     * Expects a map keyed by product id, each value a HashMap holding a Boolean "success". Keys
     * are checked in the order 1, 3 and then 6 months, and the first whose "success" is true gives
     * the success branch. For example, {"3motrial": {"success": true}} succeeds, while a map keyed
     * only by another id takes the failure branch.
     */
    override fun subscriptionPurchaseDidComplete(map: Map<String, Any>?) {
        Log.e("AdsHelper", "subscriptionPurchaseDidComplete(${map ?: "map is null"})")
        try {
            val sub1 = map?.get("1motrial")
            val sub2 = map?.get("3motrial")
            val sub3 = map?.get("6motrial")
            Log.e("AdsHelper", "MAP: $map")

            // A value that is not a HashMap throws ClassCastException. The empty catch below
            // swallows it, and no callback runs.
            if (sub1 != null && (sub1 as HashMap<String, Boolean>)["success"] == true) {
                Log.e("AdsHelper", "subscriptionPurchase() : Success")
                onPayment?.successPayment()
                listener?.onSubscriptionPurchased()
            } else if (sub2 != null && (sub2 as HashMap<String, Boolean>)["success"] == true) {
                Log.e("AdsHelper", "subscriptionPurchase() : Success")
                onPayment?.successPayment()
                listener?.onSubscriptionPurchased()
            } else if (sub3 != null && (sub3 as HashMap<String, Boolean>)["success"] == true) {
                Log.e("AdsHelper", "subscriptionPurchase() : Success")
                onPayment?.successPayment()
                listener?.onSubscriptionPurchased()
            } else {
                Log.e("AdsHelper", "subscriptionPurchase() : Failure")
                listener?.onSubscriptionNotPurchased()
                onPayment?.failurePayment()
            }
        } catch (e: Exception) {

        }
    }
    //end subscriptionPurchaseDidComplete

    private fun successPurchase(currentInApp: String) {
        // Builds {productId: {"success": true}}, the shape subscriptionPurchaseDidComplete reads
        // back.
        val data = HashMap<String, Any>()
        data["success"] = true
        val response = HashMap<String, Any>()
        response[currentInApp] = data
        mMockPurchaseManager.handleSubscriptionPurchaseCompletion(response)
    }

    private fun errorPurchase(errorId: Int, errorMessage: String, currentInApp: String) {
        // Builds {productId: {"success": false, "error_id": errorId, "error_message":
        // errorMessage}}. When it comes back through subscriptionPurchaseDidComplete, it takes the
        // failure branch.
        val data = HashMap<String, Any>()
        data["success"] = false
        data["error_id"] = errorId
        data["error_message"] = errorMessage
        val response = HashMap<String, Any>()
        onPayment?.successPayment()
        response[currentInApp] = data
        mMockPurchaseManager.handleSubscriptionPurchaseCompletion(response)
    }


}
