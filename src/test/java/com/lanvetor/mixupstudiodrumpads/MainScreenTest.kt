/*
 * Drives the main screen through its widgets and checks both what is shown and the model behind
 * it: velocities in main.track.instrumentScreens, MIDI messages in midi and logged events. Each
 * test starts from the launch in start. Playback timing is checked by advancing the simulated
 * clock with idleFor, so those numbers are milliseconds.
 */
package com.lanvetor.mixupstudiodrumpads

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvetor.mixupstudiodrumpads.data.preferences.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class MainScreenTest : AppTest() {
    private val header get() = view<TextView>(R.id.header_name).text.toString()
    /**
     * Note-on messages on any channel have status 0x9n, where n is the channel, so drum notes
     * start with 0x99 and piano notes with 0x90.
     */
    private val noteOns get() = midi.filter { it[0] and 0xF0 == 0x90 }

    @Before
    fun start() = launch()

    /**
     * A row's first child is not a step cell, so step 0 is child 1.
     */
    private fun cell(tag: String, row: Int, step: Int) = (table(tag).getChildAt(row) as LinearLayout).getChildAt(step + 1) as TextView

    private fun tap(tag: String, row: Int, step: Int) = cell(tag, row, step).performClick()

    @Test
    fun tapsPlaceNotesResetClearsTheVisibleTableAndTheSwitchSwapsTables() {
        tap("Drum", 0, 0)
        tap("Drum", 1, 1)
        // Velocities are indexed [row][step]. A tap sets 100 and a second tap on the same cell
        // clears it to 0, so cell (1,1) ends at 0.
        tap("Drum", 1, 1)
        assertEquals(listOf(100, 0), listOf(main.track.instrumentScreens[0].velocities[0][0], main.track.instrumentScreens[0].velocities[1][1]))
        view<SwitchCompat>(R.id.switchTable).isChecked = true
        idle()
        assertEquals("GrandPiano", header)
        assertEquals(7, view<RecyclerView>(R.id.instrumentsRecycler).adapter!!.itemCount)
        assertEquals(View.GONE, (table("Drum").parent as View).visibility)
        tap("Piano", 4, 2)
        // Reset clears only the visible table: piano cell (4,2) goes to 0 while drum cell (0,0)
        // keeps 100.
        click(R.id.reset_btn)
        assertEquals(0, main.track.instrumentScreens[1].velocities[4][2])
        assertEquals(100, main.track.instrumentScreens[0].velocities[0][0])
        view<SwitchCompat>(R.id.switchTable).isChecked = false
        idle()
        assertEquals("PopDrums", header)
    }

    @Test
    fun pickingASoundSendsItsProgramAndALockedOneOnlyAsksForTheOffer() {
        clickRow(R.id.instrumentsRecycler, 1)
        assertEquals("RoomDrums", header)
        assertEquals(listOf(0xC9, 1), midi.last())
        // Row 1 sent program change 1 on the drum channel (0xC9). The locked row 3 changes neither
        // the header nor the MIDI; it logs the locked event and sets the offer source instead.
        clickRow(R.id.instrumentsRecycler, 3)
        assertEquals("RoomDrums", header)
        assertEquals(listOf(0xC9, 1), midi.last())
        assertTrue("locked.instrumets" in events)
        assertEquals("effects", purchaseManager.valueOfferSource)
    }

    @Test
    fun playLoopsEveryTableOnItsChannelAtTheStoredBpmUntilPause() {
        // At 60 BPM a step lasts 250 ms. Drum step 0 sounds at once and piano step 1 at 250 ms,
        // and the 16-step loop restarts at 4000 ms. That gives 2 note-ons at 3999 ms and 3 at 4000
        // ms.
        PreferencesHelper.getInstance(activity).bpm = 60
        tap("Drum", 0, 0)
        tap("Piano", 0, 1)
        click(R.id.play_btn)
        assertEquals(listOf(listOf(0x99, 36, 100)), noteOns)
        idleFor(250)
        assertEquals(listOf(0x90, 60, 100), noteOns.last())
        idleFor(3_749)
        assertEquals(2, noteOns.size)
        idleFor(1)
        assertEquals(3, noteOns.size)
        assertFalse(view<View>(R.id.play_btn).isEnabled)
        click(R.id.pause_btn)
        // Pause sends controller 123 (All Notes Off) with value 0 on channels 9 and 0 and ends the
        // loop, so 8 more seconds add no note.
        assertTrue(listOf(0xB9, 123, 0) in midi && listOf(0xB0, 123, 0) in midi)
        idleFor(8_000)
        assertEquals(3, noteOns.size)
        assertTrue(view<View>(R.id.play_btn).isEnabled)
    }

    @Test
    fun bpmButtonsStoreAndShowTheBpm() {
        click(R.id.add_bpm)
        click(R.id.add_bpm)
        click(R.id.del_bpm)
        assertEquals("121 BPM", view<TextView>(R.id.bpm_tv).text.toString())
        assertEquals(121, PreferencesHelper.getInstance(activity).bpm)
        PreferencesHelper.getInstance(activity).bpm = 240
        // Two increments and a decrement from the default 120 give 121. At 240 an increment
        // changes nothing.
        click(R.id.add_bpm)
        assertEquals("240 BPM", view<TextView>(R.id.bpm_tv).text.toString())
    }

    @Test
    fun velocityButtonTogglesTheVelocitiesOnTheTables() {
        tap("Drum", 2, 3)
        click(R.id.velocity_btn)
        assertEquals("100", cell("Drum", 2, 3).text.toString())
        assertEquals("", cell("Drum", 2, 4).text.toString())
        click(R.id.velocity_btn)
        assertEquals("", cell("Drum", 2, 3).text.toString())
    }

    @Test
    fun addedPianoGetsTheNextChannelAndTheSettingsListShowsAndRemovesIt() {
        view<View>(R.id.add_instrument_btn).performClick()
        // The progress container stays up until the posted work runs. Then the new piano gets the
        // next channel, 1, with program 0 (0xC1), so the channels are 9, 0 and 1.
        assertEquals(View.VISIBLE, view<View>(R.id.progress_container).visibility)
        idle()
        assertEquals(View.GONE, view<View>(R.id.progress_container).visibility)
        assertEquals(listOf(0xC1, 0), midi.last())
        assertEquals(listOf(9, 0, 1), main.track.instrumentScreens.map { it.channel })
        view<CheckBox>(R.id.settings_btn).isChecked = true
        view<SwitchCompat>(R.id.switchTable).isChecked = true
        idle()
        assertEquals(2, view<RecyclerView>(R.id.setting_recycler).adapter!!.itemCount)
        clickRow(R.id.setting_recycler, 0, R.id.name)
        assertEquals(View.VISIBLE, (table("Piano").parent as View).visibility)
        // Tapping a settings row by name selects that piano. Row 1 then gives it program 1, while
        // the locked row 3 and the other piano are left unchanged.
        clickRow(R.id.instrumentsRecycler, 1)
        clickRow(R.id.instrumentsRecycler, 3)
        assertEquals(listOf(1, 0), main.track.instrumentScreens.drop(1).map { it.programm })
        assertEquals(View.GONE, view<RecyclerView>(R.id.setting_recycler).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.remove).visibility)
        // The first piano's row has no remove button. Removing row 1 drops the added piano and its
        // channel.
        clickRow(R.id.setting_recycler, 1, R.id.remove)
        assertEquals(listOf(9, 0), main.track.instrumentScreens.map { it.channel })
        assertEquals(1, view<RecyclerView>(R.id.setting_recycler).adapter!!.itemCount)
    }
}
