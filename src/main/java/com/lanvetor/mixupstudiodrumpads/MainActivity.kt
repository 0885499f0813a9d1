/*
 * Hosts the app in one container: each creation starts the launch screen and the purchase manager
 * of the shared ecosystem repository, and the first creation stacks the main screen with the
 * splash above it. Checkout answers reach that repository through onActivityResult.
 */
package com.lanvetor.mixupstudiodrumpads

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanvetor.mixupstudiodrumpads.presentation.main.view.MainFragment
import com.lanvetor.mixupstudiodrumpads.presentation.splash.SplashFragment
import com.lanvetor.shared_hms_iap.di.EcosystemDependencyFactory

/**
 * Shows the main screen with the splash above it, and starts the launch screen and the purchase
 * manager, whose checkout answers come back through onActivityResult.
 */
open class MainActivity : AppCompatActivity(R.layout.activity_main) {
    /**
     * Lazy, so the repository is looked up in onCreate, once the activity has its application
     * context.
     */
    private val ecosystemRepository by lazy { EcosystemDependencyFactory.provideEcosystemRepository(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ecosystemRepository.callLaunchScreen(this)
        ecosystemRepository.initPurchaseManager(this)
        // Skipped on recreation, since the fragment manager restores both fragments itself and
        // adding them again would stack copies.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, MainFragment.newInstance())
                .add(R.id.container, SplashFragment())
                .commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ecosystemRepository.offerActivityResult(requestCode, data)
    }
}
