/*
 * Covers saving, listing, loading, renaming and deleting tracks through the dialogs and the track
 * list. Names in the store are checked through presenter.fetchTracksFromDb. Dialogs are looked up
 * by fragment tag, so a null lookup means the dialog closed.
 */
package com.lanvetor.mixupstudiodrumpads

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class TracksTest : AppTest() {
    private val tracks get() = view<RecyclerView>(R.id.list_track_recycler)
    private val stored get() = main.presenter.fetchTracksFromDb().map { it.name }

    @Before
    fun start() = launch()

    private fun dialog(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)

    /** Types the name into the open dialog and presses save. */
    private fun enter(dialog: Fragment, name: String) {
        dialog.requireView().findViewById<TextInputEditText>(R.id.track_name).setText(name)
        dialog.requireView().findViewById<Button>(R.id.save_track).performClick()
        idle()
    }

    private fun save(name: String) {
        click(R.id.save_project)
        enter(dialog("SaveDialogFragment")!!, name)
    }

    private fun clickTrack(position: Int, id: Int) = clickRow(R.id.list_track_recycler, position, id)

    private fun showTracks() {
        view<CheckBox>(R.id.list_of_track_btn).isChecked = true
        idle()
    }

    @Test
    fun saveRefusesABlankNameThenStoresTheTablesAndListsTheTrack() {
        click(R.id.save_project)
        val dialog = dialog("SaveDialogFragment")!!
        enter(dialog, "  ")
        assertEquals("Enter a name", dialog.requireView().findViewById<TextInputEditText>(R.id.track_name).error)
        // A name of only spaces counts as blank: the error is shown and the same dialog stays
        // open.
        assertEquals(dialog, dialog("SaveDialogFragment"))
        ((table("Drum").getChildAt(0) as LinearLayout).getChildAt(1)).performClick()
        // The cell tapped while the dialog is open ends up in the saved track. So the tables are
        // captured when save is pressed, not when the dialog opens.
        enter(dialog, "Beat")
        assertNull(dialog("SaveDialogFragment"))
        assertEquals(listOf("Beat"), stored)
        assertEquals(100, main.presenter.fetchTracksFromDb()[0].instrumentScreens[0].velocities[0][0])
        showTracks()
        assertEquals(1, tracks.adapter!!.itemCount)
    }

    @Test
    fun playingASavedTrackLoadsItsTables() {
        click(R.id.add_instrument_btn)
        main.track.instrumentScreens[2].velocities[5][7] = 100
        main.track.instrumentScreens[0].velocities[3][0] = 100
        // Velocities are set on the model directly, including [5][7] of the added third screen.
        save("Groove")
        click(R.id.reset_btn)
        click(R.id.add_bpm)
        showTracks()
        // Loading restores the saved cells and the three screens with their channels, undoing the
        // reset.
        clickTrack(0, R.id.play)
        assertEquals(100, main.track.instrumentScreens[0].velocities[3][0])
        assertEquals(listOf(9, 0, 1), main.track.instrumentScreens.map { it.channel })
        assertEquals(100, main.track.instrumentScreens[2].velocities[5][7])
    }

    @Test
    fun loadingAfterPlayResetPlayStopsPlayingAndHandsTheLoadedPianoItsProgram() {
        save("Plain")
        click(R.id.play_btn)
        click(R.id.reset_btn)
        click(R.id.play_btn)
        click(R.id.add_instrument_btn)
        showTracks()
        clickTrack(0, R.id.play)
        // Loading stops playback, so play is enabled again. The saved track had two screens, so
        // the added one is gone and the loaded piano takes program 1 from the pick.
        assertTrue(view<View>(R.id.play_btn).isEnabled)
        view<SwitchCompat>(R.id.switchTable).isChecked = true
        idle()
        clickRow(R.id.instrumentsRecycler, 1)
        assertEquals(listOf(0, 1), main.track.instrumentScreens.map { it.programm })
    }

    @Test
    fun renameRefusesABlankNameThenStoresTheNewName() {
        save("Beat")
        showTracks()
        clickTrack(0, R.id.rename)
        val dialog = dialog("UpdateDialogFragment")!!
        assertEquals("Beat", dialog.requireView().findViewById<TextInputEditText>(R.id.track_name).text.toString())
        enter(dialog, "")
        // The dialog opens filled with the current name, and an empty name keeps it open.
        assertEquals(dialog, dialog("UpdateDialogFragment"))
        enter(dialog, "Beat 2")
        assertNull(dialog("UpdateDialogFragment"))
        assertEquals(listOf("Beat 2"), stored)
        assertEquals("Beat 2", (tracks.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.name)).text.toString())
    }

    @Test
    fun deleteRemovesTheTrackFromTheListAndTheStore() {
        save("One")
        save("Two")
        showTracks()
        // Rows follow save order, so row 0 is One.
        clickTrack(0, R.id.delete)
        assertEquals(1, tracks.adapter!!.itemCount)
        assertEquals(listOf("Two"), stored)
    }

    @Test
    fun tracksAndBpmAreStillThereWhenTheAppStartsAgain() {
        save("Kept")
        click(R.id.add_bpm)
        // Destroying and launching again must keep the stored track and the 121 BPM.
        controller.pause().stop().destroy()
        launch()
        showTracks()
        assertEquals(1, tracks.adapter!!.itemCount)
        assertEquals("121 BPM", view<TextView>(R.id.bpm_tv).text.toString())
    }
}
