/*
 * Presenter of the main screen. It builds the default drum and piano screens from resources, keeps
 * the tempo in preferences between 40 and 240 bpm, sends MIDI program changes for new pianos, and
 * passes track storage calls to the repository and the save use case. Every call to the view goes
 * through view?, so it does nothing while no view is attached.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.main.presenter

import android.content.res.Resources
import com.lanvetor.mixupstudiodrumpads.R
import com.lanvetor.mixupstudiodrumpads.data.preferences.PreferencesHelper
import com.lanvetor.mixupstudiodrumpads.data.repository.TrackRepository
import com.lanvetor.mixupstudiodrumpads.domain.model.InstrumentItem
import com.lanvetor.mixupstudiodrumpads.domain.model.InstrumentScreen
import com.lanvetor.mixupstudiodrumpads.domain.model.Track
import com.lanvetor.mixupstudiodrumpads.domain.usecase.traks.SaveTrackUseCase
import com.lanvetor.mixupstudiodrumpads.presentation.BasePresenter
import com.lanvetor.mixupstudiodrumpads.presentation.main.view.MainView
import com.lanvetor.mixupstudiodrumpads.utils.DRUM
import com.lanvetor.mixupstudiodrumpads.utils.DRUM_CHANNEL
import com.lanvetor.mixupstudiodrumpads.utils.PIANO
import org.billthefarmer.mididriver.MidiDriver

class MainScreenPresenterImpl(
    private val resources: Resources,
    private val preferences: PreferencesHelper,
    private val repository: TrackRepository,
    private val saveTrackUseCase: SaveTrackUseCase
) : BasePresenter<MainView>(), MainScreenPresenter {

    /** The drums on channel 9 and the default piano on channel 0. */
    override fun initDefault() {
        // The drum screen takes its rows from the drum notes and drum sound names in resources.
        val drums = InstrumentScreen(
            items(R.array.drum_kits), DRUM, 0, DRUM_CHANNEL,
            resources.getIntArray(R.array.drum_notes), resources.getStringArray(R.array.drum_sounds)
        )
        view?.setDefaultInstruments(drums, piano(0))
    }

    override fun viewIsReady() {
        view?.setBpmValue(preferences.bpm)
        view?.setSettings()
        view?.setTracks()
    }

    override fun clickVelocity() {
        view?.showVelocity()
    }

    override fun incBpm() = changeBpm(1)

    override fun decBpm() = changeBpm(-1)

    private fun changeBpm(by: Int) {
        // Clamped on write: at 240, incBpm stores 240 again; at 40, decBpm stores 40.
        preferences.bpm = (preferences.bpm + by).coerceIn(MIN_BPM, MAX_BPM)
        view?.setBpmValue(preferences.bpm)
    }

    override fun createNewPiano(channel: Int) {
        val piano = piano(channel)
        // The program change goes out before the table is shown, so the channel already plays the
        // new piano's program, 0.
        setChannelProgram(channel, piano.programm)
        view?.showPianoTable(piano)
    }

    override fun onClickToShowSaveDialog() {
        view?.showSaveDialogFragment()
    }

    override fun onClickToShowUpdateDialog(track: Track) {
        view?.showUpdateDialogFragment(track)
    }

    override fun saveTrack(track: Track, onSuccess: () -> Unit) {
        saveTrackUseCase(track, onSuccess)
    }

    override fun deleteTrackByID(id: Long, onSuccess: () -> Unit) {
        repository.delete(id)
        // onSuccess runs after the row is gone.
        onSuccess()
    }

    override fun fetchTrackByID(id: Long) = repository.fetch(id)

    override fun fetchTracksFromDb() = repository.fetchAll()

    /** Sends a MIDI program change. */
    override fun setChannelProgram(channel: Int, program: Int) {
        // Two bytes: channel 3 with program 5 gives 0xC3 0x05.
        MidiDriver.getInstance().write(byteArrayOf((PROGRAM_CHANGE or channel).toByte(), program.toByte()))
    }

    private fun piano(channel: Int) = InstrumentScreen(
        items(R.array.piano_sounds), PIANO, 0, channel,
        IntArray(PIANO_NOTES) { MIDDLE_C + it }, resources.getStringArray(R.array.piano_notes)
    )

    /** The first FREE_ITEMS sounds are free, the others locked until a subscription. */
    private fun items(array: Int) =
        resources.getStringArray(array).mapIndexed { i, name -> InstrumentItem(name, i >= FREE_ITEMS) }

    private companion object {
        const val PROGRAM_CHANGE = 0xC0
        const val MIN_BPM = 40
        const val MAX_BPM = 240
        const val FREE_ITEMS = 2
        const val PIANO_NOTES = 12
        const val MIDDLE_C = 60
    }
}
