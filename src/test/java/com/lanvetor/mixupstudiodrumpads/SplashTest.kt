/*
 * Checks when the splash leaves, depending on the subscription the billing stub reports. Also
 * checks how the splash countdown reacts to the policy screen and to the end of the activity.
 */
package com.lanvetor.mixupstudiodrumpads

import com.eco.gdpr.GDPRManager
import com.huawei.hms.iap.Iap
import com.lanvetor.mixupstudiodrumpads.presentation.splash.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SplashTest : AppTest() {
    private val splashShown get() = activity.supportFragmentManager.fragments.any { it is SplashFragment }

    /** Starts the app with a subscription that the billing service holds, valid or expired. */
    private fun launchOwning(valid: Boolean) {
        // The purchase is added before launch() so the app sees it on start. subIsvalid carries
        // whether the subscription is still valid.
        Iap.ownedPurchases += """{"productId":"1motrial","purchaseState":0,"subIsvalid":$valid}"""
        launch()
    }

    @Test
    fun subscriberLeavesAtOnce() {
        launchOwning(valid = true)
        assertFalse(splashShown)
        assertTrue(ecosystem.isSubscriptionPurchased())
        assertFalse("present_start_offer" in events)
    }

    @Test
    fun nonSubscriberLeavesWhenTheStartOfferOpens() {
        launch()
        assertFalse(splashShown)
        assertFalse(ecosystem.isSubscriptionPurchased())
        // The list must hold exactly these events in this order: the start offer is presented, and
        // the ad stub reports it shown and then closed.
        assertEquals(listOf("present_start_offer", "offer_Show", "offer_Close"), events)
    }

    @Test
    fun expiredSubscriptionIsTreatedAsNone() {
        launchOwning(valid = false)
        assertFalse(splashShown)
        assertFalse(ecosystem.isSubscriptionPurchased())
        assertTrue("present_start_offer" in events)
    }

    /** The billing answer came before this splash, so only its countdown takes it away. */
    @Test
    fun countdownPausesWhilePolicyIsShownAndResumesFromItsLastTick() {
        launch()
        activity.supportFragmentManager.beginTransaction().add(R.id.container, SplashFragment()).commitNow()
        idleFor(3_000)
        GDPRManager.listeners.forEach { it.onPolicyShown() }
        idleFor(20_000)
        assertTrue(splashShown)
        GDPRManager.listeners.forEach { it.onPolicyAccepted("privacy") }
        idleFor(6_000)
        assertTrue(splashShown)
        // Running time before onPolicyShown (3000 ms) plus running time after acceptance must
        // exceed 9000 ms and be at most 10500 ms. The 20 s while the policy shows do not count.
        idleFor(1_500)
        assertFalse(splashShown)
    }

    @Test
    fun countdownEndsWithItsSplashWhenTheAppIsLeft() {
        launch()
        activity.supportFragmentManager.beginTransaction().add(R.id.container, SplashFragment()).commitNow()
        controller.pause().stop().destroy()
        // There is no assertion here: the test fails only if the countdown's remaining ticks throw
        // once the activity is destroyed.
        idleFor(10_000)
    }
}
