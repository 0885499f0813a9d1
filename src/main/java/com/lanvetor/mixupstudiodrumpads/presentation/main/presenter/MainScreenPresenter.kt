/*
 * The actions the main screen's presenter offers: tempo, velocity display, pianos, dialogs and the
 * stored tracks.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.main.presenter

import com.lanvetor.mixupstudiodrumpads.domain.model.Track
import com.lanvetor.mixupstudiodrumpads.presentation.MvpPresenter
import com.lanvetor.mixupstudiodrumpads.presentation.main.view.MainView

interface MainScreenPresenter : MvpPresenter<MainView> {
    fun initDefault()
    fun clickVelocity()
    fun incBpm()
    fun decBpm()
    fun createNewPiano(channel: Int)
    fun onClickToShowSaveDialog()
    fun onClickToShowUpdateDialog(track: Track)
    fun saveTrack(track: Track, onSuccess: () -> Unit)
    /**
     * onSuccess follows the deletion.
     */
    fun deleteTrackByID(id: Long, onSuccess: () -> Unit)
    /**
     * Reads from the database on the calling thread and returns the track directly.
     */
    fun fetchTrackByID(id: Long): Track
    fun fetchTracksFromDb(): List<Track>
    fun setChannelProgram(channel: Int, program: Int)
}
