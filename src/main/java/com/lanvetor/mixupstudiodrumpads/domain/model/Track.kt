/*
 * A track's instruments, played together and trimmed by piano position.
 */
package com.lanvetor.mixupstudiodrumpads.domain.model

import java.io.Serializable

/**
 * instrumentScreens holds the drums first, then the pianos; id is the track's row in the store.
 */
class Track(val instrumentScreens: List<InstrumentScreen>, var name: String = "") : Serializable {
    /**
     * Stays 0 until the track is saved or read from the store.
     */
    var id = 0L

    fun play(bpm: Int, isInfinite: Boolean, listener: InstrumentScreen.NoteIsPlayedListener) {
        // Each screen starts its own loop at the same tempo, so they run side by side.
        instrumentScreens.forEach { it.play(bpm, isInfinite, listener) }
    }

    /** position counts the pianos: 0 is the default piano, the screen after the drums. */
    fun deleteInstrument(position: Int) {
        (instrumentScreens as MutableList).removeAt(position + 1)
    }
}
