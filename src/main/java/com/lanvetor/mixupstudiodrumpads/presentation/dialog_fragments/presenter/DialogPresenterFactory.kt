/*
 * Builds a DialogPresenterImpl from a Context. One repository comes from TrackDependencyFactory
 * and is shared by both the save and update use cases, so callers need to supply only a Context.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.presenter

import android.content.Context
import com.lanvetor.mixupstudiodrumpads.di.TrackDependencyFactory
import com.lanvetor.mixupstudiodrumpads.domain.usecase.traks.SaveTrackUseCase
import com.lanvetor.mixupstudiodrumpads.domain.usecase.traks.UpdateTrackUseCase

class DialogPresenterFactory {
    companion object {
        fun createPresenter(context: Context): DialogPresenter {
            val repository = TrackDependencyFactory(context).provideRepository()
            return DialogPresenterImpl(
                saveTrackUseCase = SaveTrackUseCase(repository),
                updateTrackUseCase = UpdateTrackUseCase(repository)
            )
        }
    }
}
