// Stand-in for the ad, analytics and billing SDK that the app links (not served by any registry):
// the base of its integrations and the callbacks that the application registers.
package com.eco.rxbase

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle

abstract class Wrapper

class ActivityCallback : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

class ComponentCallback : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) {}
    override fun onLowMemory() {}
}
