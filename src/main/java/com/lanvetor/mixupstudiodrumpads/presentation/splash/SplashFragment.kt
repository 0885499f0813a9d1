/*
 * Shows a splash layout for up to ten seconds and then removes itself from the activity's fragment
 * manager. A CountDownTimer drives the wait; the GDPR listener pauses it while the policy is shown
 * and restarts it once the policy is accepted. A confirmed purchase leaves at once. A failed
 * purchase logs the start-offer event and blocks timer-driven exit, so the screen then leaves when
 * the start offer opens.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.splash

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanvetor.mixupstudiodrumpads.R
import com.lanvetor.shared_hms_iap.data.EcosystemRepository
import com.lanvetor.shared_hms_iap.data.gdpr.GDPRManager
import com.lanvetor.shared_hms_iap.data.purchase.PurchaseManagerImpl
import com.lanvetor.shared_hms_iap.data.sad.SADManagerImpl
import com.lanvetor.shared_hms_iap.di.EcosystemDependencyFactory
import com.lanvetor.shared_hms_iap.utils.EVENT_SO

class SplashFragment : Fragment() {
  private var isOpen = false
  private var isNavigate = false
  private var ecosystemRepository: EcosystemRepository? = null
  private var countDownTimer: CountDownTimer? = null
  /**
   * Time left in milliseconds, refreshed on each tick, so a timer stopped for the GDPR policy
   * resumes with the remaining time rather than the full ten seconds.
   */
  private var lastCount: Long = getSplashDuration()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_splash, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    ecosystemRepository = EcosystemDependencyFactory.provideEcosystemRepository(requireContext())

    ecosystemRepository?.setGDPRListener(object : GDPRManager.OnGDPRListener {
      override fun onPolicyShown() {
        stopTimer()
      }

      override fun onPolicyAccepted() {
        startTimer(lastCount)
      }
    })

    startTimer(getSplashDuration())

    ecosystemRepository?.isPurchase(object : PurchaseManagerImpl.OnPurchaseListener {
      override fun successPurchase() {
        stopTimer()
        navigate()
        Log.d("====", "successPurchase")
      }

      override fun failurePurchase() {
        Log.d("====", "failurePurchase")
        ecosystemRepository?.logEventByName(EVENT_SO)
        // Set before the timer stops so that a later restart, such as after GDPR acceptance,
        // finishes without navigating; only offerOpen can leave after this.
        isOpen = true
        stopTimer()
      }
    })

    ecosystemRepository?.setStartOfferCallback(object : SADManagerImpl.StartOfferCallback {
      override fun offerOpen() {
        navigate()
        Log.d("====", "offerOpen")
      }

      override fun offerClose() {
        Log.d("====", "offerClose")
      }
    })
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cancelling here keeps a pending onFinish from calling requireActivity once the view is gone.
    stopTimer()
  }

  private fun navigate() {
    // Purchase success, offer open and timer finish can all reach this point; the flag limits the
    // removal to the first caller.
    if (isNavigate.not()) {
      requireActivity()
        .supportFragmentManager
        .beginTransaction()
        .remove(this@SplashFragment)
        .commit()
      isNavigate = isNavigate.not()
    }
  }

  private fun startTimer(dur: Long) {
    // Ticks every 1000 ms, each tick storing the remaining time in lastCount; a new call replaces
    // the reference without cancelling an earlier timer.
    countDownTimer = object : CountDownTimer(dur, 1000) {
      override fun onTick(millisUntilFinished: Long) {
        lastCount = millisUntilFinished
        Log.d("====", "timer -> onTick -> ${millisUntilFinished}")
      }

      override fun onFinish() {
        if (isOpen.not())
          navigate()
      }
    }.start()
  }

  private fun stopTimer() {
    countDownTimer?.cancel()
    Log.d("====", "stopTimer")
  }

  private fun getSplashDuration(): Long {
    return 10000L
  }
}
