/*
 * Base for Robolectric tests that drive the real activity: launch starts it from the manifest's
 * launcher intent, and the getters read what the app produced, such as logged events, MIDI bytes
 * and the purchase manager. Before each test, the static state of MockPurchaseManager, SadManager,
 * GDPRManager, Analytic, MidiDriver and Iap is emptied, since statics last across tests. The click
 * helpers idle the main looper afterwards, so posted work has run before a test checks results.
 */
package com.lanvetor.mixupstudiodrumpads

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.eco.analytics.Analytic
import com.eco.gdpr.GDPRManager
import com.eco.sadmanager.SadManager
import com.eco.sadpurchase.MockPurchaseManager
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.OrderStatusCode
import com.lanvetor.mixupstudiodrumpads.presentation.main.view.MainFragment
import com.lanvetor.shared_hms_iap.data.EcosystemRepository
import com.lanvetor.shared_hms_iap.data.purchase.PurchaseManagerImpl
import com.lanvetor.shared_hms_iap.di.EcosystemDependencyFactory
import org.billthefarmer.mididriver.MidiDriver
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Starts the app as its launcher does. The stand-ins keep their state in statics, which outlive a
 * test, so each test begins with them empty: unpaid, nothing logged, nothing sounded.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var controller: ActivityController<out MainActivity>
    val activity get() = controller.get()
    val main get() = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
    val events get() = Analytic.getLoggerApi().events.map { it.first }
    /**
     * Bytes become 0..255: note on for channel 9, the byte -103, reads as 153.
     */
    val midi get() = MidiDriver.getInstance().messages.map { bytes -> bytes.map { it.toInt() and 0xFF } }
    val ecosystem: EcosystemRepository
        get() = EcosystemDependencyFactory.provideEcosystemRepository(RuntimeEnvironment.getApplication())
    /**
     * The manager registered last, taken to be the current activity's.
     */
    val purchaseManager get() = MockPurchaseManager.getInstance().observers.last() as PurchaseManagerImpl

    @Before
    fun emptyStandIns() {
        MockPurchaseManager.getInstance().observers.clear()
        SadManager.listeners.clear()
        GDPRManager.listeners.clear()
        Analytic.getLoggerApi().events.clear()
        MidiDriver.getInstance().messages.clear()
        Iap.products.clear()
        Iap.ownedPurchases.clear()
        // Checkout answers with cancel unless a test sets another code.
        Iap.checkoutCode = OrderStatusCode.ORDER_STATE_CANCEL
    }

    /** Starts the activity that the manifest names as launcher and lets the main thread run. */
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        // Resolving the class from the launcher means that a MainActivity subclass named in the
        // manifest is the one started.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launcher.component!!.className) as Class<out MainActivity>
        controller = Robolectric.buildActivity(type, launcher).setup()
        idle()
    }

    /** The table of the child fragment of the main screen under tag ("Drum", "Piano"). */
    fun table(tag: String): LinearLayout =
        main.childFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById(R.id.table)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Moves the looper clock ahead and fires delayed posts: at 120 bpm, 125 ms is one step of
     * play.
     */
    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /** Clicks the row at position of recycler, or its view id. */
    fun clickRow(recycler: Int, position: Int, id: Int? = null) {
        // The row must be laid out; otherwise findViewHolderForAdapterPosition returns null and
        // the !! throws.
        val row = view<RecyclerView>(recycler).findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == null) row else row.findViewById<View>(id)).performClick()
        idle()
    }
}
