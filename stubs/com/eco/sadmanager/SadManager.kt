// Stand-in for the ad, analytics and billing SDK that the app links (not served by any registry):
// an event "present_<content>" presents that full-screen content unless ads are off; the content
// is not drawn, its listeners are told it appeared and then closed, later on the main thread.
package com.eco.sadmanager

import android.os.Handler
import android.os.Looper
import com.eco.sadmanager.support.SAdManagerStatus

interface SAdManagerListener {
    fun fullScreenContentWillAppear(type: String?)
    fun fullScreenContentDidDisappear(type: String?)
}

object SadManager {
    val listeners = mutableListOf<SAdManagerListener>()
    var status = SAdManagerStatus.AllElemets
        private set

    fun addSAdManagerListener(listener: SAdManagerListener) {
        listeners += listener
    }

    fun setAdStatus(status: SAdManagerStatus) {
        this.status = status
    }

    internal fun onEvent(event: String) {
        if (!event.startsWith(PRESENT) || status == SAdManagerStatus.Nothing) return
        val content = event.removePrefix(PRESENT)
        val main = Handler(Looper.getMainLooper())
        main.post { listeners.toList().forEach { it.fullScreenContentWillAppear(content) } }
        main.post { listeners.toList().forEach { it.fullScreenContentDidDisappear(content) } }
    }

    private const val PRESENT = "present_"
}
