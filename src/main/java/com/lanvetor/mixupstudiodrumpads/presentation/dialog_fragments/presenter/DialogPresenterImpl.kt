/*
 * Implements the dialog presenter by forwarding each save or update straight to its use case,
 * together with the caller's callback. It does no checks of its own and does not use the inherited
 * view.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.presenter

import android.util.Log
import com.lanvetor.mixupstudiodrumpads.domain.model.Track
import com.lanvetor.mixupstudiodrumpads.domain.usecase.traks.SaveTrackUseCase
import com.lanvetor.mixupstudiodrumpads.domain.usecase.traks.UpdateTrackUseCase
import com.lanvetor.mixupstudiodrumpads.presentation.BasePresenter
import com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.view.DialogView

class DialogPresenterImpl(
    private val saveTrackUseCase: SaveTrackUseCase,
    private val updateTrackUseCase: UpdateTrackUseCase
) : BasePresenter<DialogView>(), DialogPresenter {

    override fun saveTrack(track: Track, onSuccess: () -> Unit) {
        saveTrackUseCase.invoke(track, onSuccess)
    }

    override fun updateTrack(track: Track, onSuccess: () -> Unit) {
        updateTrackUseCase.invoke(track, onSuccess)
    }

    override fun viewIsReady() {
        // Only logs a warning; readiness triggers no other work.
        Log.w("tag", "viewIsReady: Dialog")
    }
}
