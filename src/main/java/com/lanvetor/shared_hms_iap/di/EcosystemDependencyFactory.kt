/*
 * Caches one EcosystemRepository per application context.
 */
package com.lanvetor.shared_hms_iap.di

import android.content.Context
import com.lanvetor.shared_hms_iap.data.EcosystemRepository
import com.lanvetor.shared_hms_iap.data.SharedPref
import com.lanvetor.shared_hms_iap.data.gdpr.GDPRManager
import com.lanvetor.shared_hms_iap.data.purchase.PurchaseManagerImpl
import com.lanvetor.shared_hms_iap.data.sad.SADManagerImpl

/**
 * One repository per application: the screens share its purchase manager and listeners.
 */
object EcosystemDependencyFactory {
    private var application: Context? = null
    private var repository: EcosystemRepository? = null

    fun provideEcosystemRepository(context: Context): EcosystemRepository {
        val app = context.applicationContext
        // The first call, or a different application context, builds a fresh repository with new
        // managers; the same context returns the cached one.
        if (app !== application) {
            application = app
            repository = EcosystemRepository(SharedPref(app), PurchaseManagerImpl(), SADManagerImpl(), GDPRManager(), app)
        }
        // Non-null here because the first call, with application still null, takes the branch
        // above.
        return repository!!
    }
}
