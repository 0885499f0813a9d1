/*
 * Builds a new main-screen presenter on each call, over the shared repository and preferences.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.main.presenter

import android.content.Context
import com.lanvetor.mixupstudiodrumpads.data.preferences.PreferencesHelper
import com.lanvetor.mixupstudiodrumpads.di.TrackDependencyFactory
import com.lanvetor.mixupstudiodrumpads.domain.usecase.traks.SaveTrackUseCase

class MainScreenPresenterFactory {
    companion object {
        fun createPresenter(context: Context): MainScreenPresenter {
            // The same repository feeds the presenter and its save use case, so both work on one
            // database.
            val repository = TrackDependencyFactory(context).provideRepository()
            return MainScreenPresenterImpl(
                resources = context.resources,
                preferences = PreferencesHelper.getInstance(context),
                repository = repository,
                saveTrackUseCase = SaveTrackUseCase(repository)
            )
        }
    }
}
