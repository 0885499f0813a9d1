/*
 * Checks the state right after launch: the splash is gone, and the main screen shows the drum side
 * with its defaults of 8 rows, 6 sounds and 120 BPM.
 */
package com.lanvetor.mixupstudiodrumpads

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eco.launchscreen.LaunchScreenManager
import com.lanvetor.mixupstudiodrumpads.presentation.splash.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun launcherShowsTheMainScreenOnceTheSplashHasGone() {
        launch()
        assertTrue(activity is JavaActivity)
        assertTrue(activity.application is SsdApplication)
        assertTrue(activity.supportFragmentManager.fragments.none { it is SplashFragment })
        assertEquals("PopDrums", view<TextView>(R.id.header_name).text.toString())
        assertEquals(8, table("Drum").childCount)
        assertEquals(6, view<RecyclerView>(R.id.instrumentsRecycler).adapter!!.itemCount)
        assertEquals("120 BPM", view<TextView>(R.id.bpm_tv).text.toString())
        // The layout registered with LaunchScreenManager must be the shared module's launch screen
        // layout.
        assertEquals(com.lanvetor.shared_hms_iap.R.layout.layout_launch_screen, LaunchScreenManager.customLayout!!.layoutId)
    }
}
