// Stand-in for the ad, analytics and billing SDK that the app links (not served by any registry):
// it stores into the app's SharedPreferences.
package com.eco.preferences

import android.content.Context

object PreferenceStorage {
    const val CROSSPROMO_FS_ENVIRONMENT = "crosspromo_fs_environment"

    fun putString(context: Context, storage: String, key: String, value: String) {
        context.getSharedPreferences(storage, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
