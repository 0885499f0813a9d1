/*
 * Presenter contract for dialog views that adds saving and updating a track, where each call takes
 * a callback that is passed on for running after success.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.presenter

import com.lanvetor.mixupstudiodrumpads.domain.model.Track
import com.lanvetor.mixupstudiodrumpads.presentation.MvpPresenter
import com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.view.DialogView

interface DialogPresenter : MvpPresenter<DialogView> {
    fun saveTrack(track: Track, onSuccess: () -> Unit)
    fun updateTrack(track: Track, onSuccess: () -> Unit)
}
