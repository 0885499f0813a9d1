/*
 * Hands out one TrackRepository for the application context.
 */
package com.lanvetor.mixupstudiodrumpads.di

import android.content.Context
import com.lanvetor.mixupstudiodrumpads.data.repository.TrackRepository

class TrackDependencyFactory(private val context: Context) {
    /** One repository, so one open database, for the application. */
    fun provideRepository(): TrackRepository {
        val app = context.applicationContext
        return repository?.takeIf { it.context === app } ?: TrackRepository(app).also { repository = it }
    }

    private companion object {
        /**
         * Kept in the companion, so every factory, even a new one per call, returns the same
         * repository for the same application context.
         */
        var repository: TrackRepository? = null
    }
}
