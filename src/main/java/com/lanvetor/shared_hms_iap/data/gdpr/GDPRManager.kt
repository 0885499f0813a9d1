/*
 * Wraps a policy manager from the com.eco.gdpr library, exposing its privacy and terms URLs and
 * passing only its accepted and shown events on to one app listener. The library listener is
 * registered once, at construction, while the app listener can be set or replaced later; events
 * that arrive while none is set are dropped, and the policy string is not passed on.
 */
package com.lanvetor.shared_hms_iap.data.gdpr

import com.eco.gdpr.PolicyListener

class GDPRManager {

    private var gdprManager: com.eco.gdpr.GDPRManager? = com.eco.gdpr.GDPRManager()

    val privacyUrl: String
        get() = gdprManager?.privacyUrl!!
    val tosUrl: String
        get() = gdprManager?.tosUrl!!

    private var onGDPRListener: OnGDPRListener? = null

    init {
        initGDPRListener()
    }

    fun setGDPRListener(onGDPRListener: OnGDPRListener) {
        this.onGDPRListener = onGDPRListener
    }

    private fun initGDPRListener() {
        val gdprListener = object : PolicyListener {
            override fun onPolicyReady() {
            }

            override fun onPolicyError(policy: String) {
            }

            override fun onPolicyRevoked(policy: String) {
            }

            override fun onPolicyAccepted(policy: String) {
                onGDPRListener?.onPolicyAccepted()
            }

            override fun onPolicyShown() {
                onGDPRListener?.onPolicyShown()
            }
        }
        gdprManager?.addPolicyListener(gdprListener)
    }


    interface OnGDPRListener {
        fun onPolicyAccepted()
        fun onPolicyShown()
    }

}
