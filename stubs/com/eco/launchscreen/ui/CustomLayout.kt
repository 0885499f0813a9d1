// Stand-in for the ad, analytics and billing SDK that the app links (not served by any registry):
// the app's own layout for the launch screen and its progress bar.
package com.eco.launchscreen.ui

import android.content.Context

abstract class CustomLayout(val context: Context, val layoutId: Int, val progressBarId: Int)
