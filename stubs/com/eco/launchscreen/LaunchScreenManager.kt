// Stand-in for the ad, analytics and billing SDK that the app links (not served by any registry):
// it keeps the layout that the launch screen shows; the launch screen itself is not rebuilt.
package com.eco.launchscreen

import com.eco.launchscreen.ui.CustomLayout

object LaunchScreenManager {
    var customLayout: CustomLayout? = null
        private set

    fun setCustomFragment(layout: CustomLayout) {
        customLayout = layout
    }
}
