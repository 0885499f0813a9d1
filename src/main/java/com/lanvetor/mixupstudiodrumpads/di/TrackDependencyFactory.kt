package com.lanvetor.mixupstudiodrumpads.di

import android.content.Context
import com.lanvetor.mixupstudiodrumpads.data.repository.TrackRepository

class TrackDependencyFactory(private val context: Context) {
    fun provideRepository() = TrackRepository(context.applicationContext)
}
