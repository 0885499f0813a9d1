// Stand-in for the ad, analytics and billing SDK that the app links (not served by any registry):
// it keeps the app's config for the other stand-ins.
package com.eco.framework

import com.eco.rxbase.Wrapper
import org.json.JSONObject

object Framework {
    var config = JSONObject()
        private set

    @JvmStatic
    fun init(json: String, integrations: Array<Class<out Wrapper>>) {
        config = JSONObject(json)
    }
}
