// Stand-in for the ad, analytics and billing SDK that the app links (not served by any registry):
// the policy addresses come from the config given to Framework.init; the policy screen is not
// rebuilt, so its listeners are kept where the one who shows or accepts a policy can tell them.
package com.eco.gdpr

import com.eco.framework.Framework
import com.eco.rxbase.Wrapper

interface PolicyListener {
    fun onPolicyReady()
    fun onPolicyError(policy: String)
    fun onPolicyRevoked(policy: String)
    fun onPolicyAccepted(policy: String)
    fun onPolicyShown()
}

class GDPRManager : Wrapper() {
    val privacyUrl: String
        get() = Framework.config.optString("main_privacy_domain") + "privacy"
    val tosUrl: String
        get() = Framework.config.optString("main_privacy_domain") + "terms"

    fun addPolicyListener(listener: PolicyListener) {
        listeners += listener
    }

    companion object {
        val listeners = mutableListOf<PolicyListener>()
    }
}
