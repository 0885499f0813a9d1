/*
 * Covers the subscription flow against the billing and ad stubs: offers and their analytics
 * parameters, checkout outcomes and the ad status. It also covers the settings dialog's policy
 * links and the shared module's event and purchase-listener helpers. Posted callbacks run only
 * during idle(), which is why each step that reaches the stubs is followed by one.
 */
package com.lanvetor.mixupstudiodrumpads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.eco.analytics.Analytic
import com.eco.preferences.PreferenceStorage
import com.eco.sadmanager.SadManager
import com.eco.sadmanager.support.SAdManagerStatus
import com.eco.sadpurchase.MockPurchaseManager
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.ProductInfo
import com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.view.SettingsDialog
import com.lanvetor.shared_hms_iap.data.logEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SubscriptionTest : AppTest() {
    /**
     * Returns the parameters of the most recent event with that name; last throws if no such event
     * was logged.
     */
    private fun params(event: String) = Analytic.getLoggerApi().events.last { it.first == event }.second
    /**
     * Returns the trial flag the app stores through PreferenceStorage, or null before it is
     * written.
     */
    private val trial get() = activity.getSharedPreferences(PreferenceStorage.CROSSPROMO_FS_ENVIRONMENT, Context.MODE_PRIVATE).getString("trial", null)

    /** The offer's buy button, then the checkout screen giving its answer back. */
    private fun checkout(code: Int) {
        Iap.checkoutCode = code
        purchaseManager.shouldPurchaseSubscription(mapOf("name" to "1motrial"), activity)
        idle()
        val checkout = shadowOf(activity).nextStartedActivityForResult
        // The result code is always RESULT_OK; the order outcome comes from Iap.checkoutCode set
        // above. This fails if no activity was started for a result.
        shadowOf(activity).receiveResult(checkout.intent, Activity.RESULT_OK, checkout.intent)
        idle()
    }

    @Test
    fun premiumButtonLogsAndSetsTheOfferPlace() {
        launch()
        click(R.id.premium)
        assertTrue("premium.button" in events)
        assertEquals("premium", purchaseManager.valueOfferSource)
        ecosystem.logEventByName("present_special")
        idle()
        // Presenting content makes the ad stub post show and close. Both are logged with the
        // content name as key and the offer source as value.
        assertEquals(mapOf("special" to "premium"), params("offer_Show"))
        assertEquals(mapOf("special" to "premium"), params("offer_Close"))
    }

    @Test
    fun paidCheckoutUnlocksTheAppOnTheNextResume() {
        Iap.products += ProductInfo("1motrial", "Month", "1.99", "0.99")
        launch()
        // The product's price reaches the subscription list, and before any purchase the stored
        // trial flag is true.
        assertEquals(listOf(mapOf("name" to "1motrial", "price" to "1.99")), MockPurchaseManager.getInstance().subscriptions)
        assertEquals("{\"hasTrial\": true }", trial)
        click(R.id.premium)
        checkout(OrderStatusCode.ORDER_STATE_SUCCESS)
        // IAP_buy names the product, while IAP_buy_success names the offer source set by the
        // premium button.
        assertEquals(mapOf("start_offer" to "1motrial"), params("IAP_buy"))
        assertEquals(mapOf("start_offer" to "premium"), params("IAP_buy_success"))
        assertTrue(ecosystem.isSubscriptionPurchased())
        assertEquals(SAdManagerStatus.Nothing, SadManager.status)
        // The purchase turns ads off at once. The premium button and the lock on the paid sound
        // (row 3) hide only after a resume.
        controller.pause().resume()
        idle()
        assertEquals(View.GONE, view<View>(R.id.premium).visibility)
        val instruments = view<RecyclerView>(R.id.instrumentsRecycler)
        assertEquals(View.GONE, instruments.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.lock).visibility)
        controller.pause().stop().destroy()
        launch()
        // After a paid subscription, a new launch stores the trial flag as false.
        assertEquals("{\"hasTrial\": false }", trial)
    }

    @Test
    fun cancelledOrFailedCheckoutLeavesTheSubscriptionUnpaid() {
        launch()
        checkout(OrderStatusCode.ORDER_STATE_CANCEL)
        assertTrue("IAP_buy_cancel" in events)
        checkout(OrderStatusCode.ORDER_STATE_FAILED)
        assertTrue("IAP_buy_error" in events)
        assertFalse("IAP_buy_success" in events)
        assertFalse(ecosystem.isSubscriptionPurchased())
        // Neither outcome turns ads off or hides the premium button.
        assertEquals(SAdManagerStatus.AllElemets, SadManager.status)
        assertEquals(View.VISIBLE, view<View>(R.id.premium).visibility)
    }

    @Test
    fun settingsDialogOpensThePolicyLinksAndCloses() {
        launch()
        click(R.id.settings_app)
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<SettingsDialog>().single().dialog!!
        val opened = listOf(R.id.privacy, R.id.tos).map {
            dialog.findViewById<View>(it).performClick()
            shadowOf(activity).nextStartedActivity
        }
        // Both links open ACTION_VIEW on the policy domain from the config, followed by privacy
        // and terms.
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), opened.map { it.action })
        assertEquals(
            listOf("https://privacy.example/api/v3/privacy/privacy", "https://privacy.example/api/v3/privacy/terms"),
            opened.map { it.dataString }
        )
        dialog.findViewById<View>(R.id.close).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is DialogFragment })
    }

    @Test
    fun sharedModuleLogsStoresAndTellsThePurchaseListener() {
        launch()
        logEvent("plain")
        logEvent("with", "key", 3)
        assertEquals(mapOf("key" to 3), params("with"))
        val told = mutableListOf<Boolean>()
        ecosystem.registerPurchaseListener { told += it }
        ecosystem.setSubscriptionPurchased(true)
        ecosystem.setSubscriptionPurchased(true)
        ecosystem.setSubscriptionPurchased(false)
        ecosystem.unregisterPurchaseListener()
        ecosystem.setSubscriptionPurchased(true)
        // The listener hears changes only: true, true, false gives true, false. Nothing reaches it
        // after unregistering.
        assertEquals(listOf(true, false), told)
        ecosystem.setSubscriptionPurchased(false)
        ecosystem.testBuy()
        // testBuy turns ads off without marking the subscription as purchased.
        assertEquals(SAdManagerStatus.Nothing, SadManager.status)
        assertFalse(ecosystem.isSubscriptionPurchased())
    }
}
