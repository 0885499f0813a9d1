// Stand-in for the MIDI synthesizer that sounds the notes (a sound device, not served by any
// registry): it renders nothing and keeps every message written to it, in order.
package org.billthefarmer.mididriver

class MidiDriver private constructor() {
    val messages = mutableListOf<ByteArray>()

    fun write(message: ByteArray) {
        messages += message
    }

    companion object {
        private val instance = MidiDriver()

        fun getInstance() = instance
    }
}
