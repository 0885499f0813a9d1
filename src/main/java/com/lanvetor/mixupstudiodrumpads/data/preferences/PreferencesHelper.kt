/*
 * Keeps the tempo in private shared preferences, behind one helper per application context.
 */
package com.lanvetor.mixupstudiodrumpads.data.preferences

import android.content.Context

class PreferencesHelper private constructor(private val context: Context) {
    private val preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    /**
     * Reads 120 until a value is stored; apply writes to disk in the background, but a read right
     * after sees the new value.
     */
    var bpm: Int
        get() = preferences.getInt(BPM, DEFAULT_BPM)
        set(value) = preferences.edit().putInt(BPM, value).apply()

    companion object {
        private const val BPM = "bpm"
        private const val DEFAULT_BPM = 120
        private var instance: PreferencesHelper? = null

        /** One instance for the application. */
        fun getInstance(context: Context): PreferencesHelper {
            val app = context.applicationContext
            // Reuses the helper only while the application context is the same object; otherwise a
            // new one replaces it.
            return instance?.takeIf { it.context === app } ?: PreferencesHelper(app).also { instance = it }
        }
    }
}
