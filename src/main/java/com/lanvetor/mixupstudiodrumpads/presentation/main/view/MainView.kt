/*
 * Contract the main screen's view fulfils for the MVP layer: showing default drum and piano
 * instruments, tracks, settings, tempo, velocity, and the save, update and piano dialogs.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.main.view

import com.lanvetor.mixupstudiodrumpads.domain.model.InstrumentScreen
import com.lanvetor.mixupstudiodrumpads.domain.model.Track
import com.lanvetor.mixupstudiodrumpads.presentation.MvpView

interface MainView : MvpView {
    fun setDefaultInstruments(defaultDrum: InstrumentScreen, defaultPiano: InstrumentScreen)
    fun setTracks()
    fun setSettings()
    fun setBpmValue(bpm: Int)
    fun showVelocity()
    fun showUpdateDialogFragment(track: Track)
    fun showSaveDialogFragment()
    fun showPianoTable(piano: InstrumentScreen)
}
