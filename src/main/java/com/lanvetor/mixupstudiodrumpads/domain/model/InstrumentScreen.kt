/*
 * Holds one instrument's step grid and plays it through the MIDI driver. play posts a
 * self-rescheduling Runnable on the main looper; at each step it releases the previous step's
 * notes, sounds the current one and tells the listener which cells changed. stop cancels it and
 * sends All Notes Off. The handler is transient, so a screen read back from storage starts idle.
 */
package com.lanvetor.mixupstudiodrumpads.domain.model

import android.os.Handler
import android.os.Looper
import com.lanvetor.mixupstudiodrumpads.R
import org.billthefarmer.mididriver.MidiDriver
import java.io.Serializable

/**
 * One table: a row for each MIDI note of notes, a column for each step. velocities[row][step] is
 * the velocity of the note placed there, 0 where there is none. notesTitle names the rows; where
 * it is null, the rows show their note numbers.
 */
class InstrumentScreen(
    val items: List<InstrumentItem>,
    var name: String,
    var programm: Int,
    val channel: Int,
    val notes: IntArray,
    var notesTitle: Array<String>?
) : Serializable {
    /**
     * One row per note, STEPS cells per row; the table view edits these arrays in place, and they
     * are saved with the screen.
     */
    val velocities = Array(notes.size) { IntArray(STEPS) }

    @Transient
    private var handler: Handler? = null

    /**
     * Sounds the steps one after another on the main thread, four steps a beat, through the MIDI
     * synthesizer; each note lasts one step. It plays the table once, or until stop if isInfinite.
     */
    fun play(bpm: Int, isInfinite: Boolean, listener: NoteIsPlayedListener) {
        stop()
        // At 120 bpm: 60000 / 120 / 4 = 125 ms a step, so the 16 steps take 2 s.
        val stepMillis = 60_000L / bpm / STEPS_PER_BEAT
        val handler = Handler(Looper.getMainLooper())
        this.handler = handler
        handler.post(object : Runnable {
            var step = 0

            override fun run() {
                // From step 1 on, each pass first releases the notes of the step before; the pass
                // with step 16 thus silences step 15 before ending or wrapping.
                if (step > 0) sound(step - 1, NOTE_OFF) { i, j -> listener.isNotPlayed(i, j, R.drawable.cell_on) }
                if (step == STEPS) {
                    if (!isInfinite) {
                        this@InstrumentScreen.handler = null
                        return
                    }
                    step = 0
                }
                sound(step, NOTE_ON) { i, j -> listener.isPlayed(i, j, R.drawable.cell_playing) }
                step++
                handler.postDelayed(this, stepMillis)
            }
        })
    }

    /** Ends the playing, if any, and silences the channel. */
    fun stop() {
        // Returns early when not playing, so All Notes Off goes out only to end a loop.
        val handler = handler ?: return
        handler.removeCallbacksAndMessages(null)
        this.handler = null
        write(CONTROL_CHANGE, ALL_NOTES_OFF, 0)
    }

    private fun sound(step: Int, command: Int, told: (Int, Int) -> Unit) {
        velocities.forEachIndexed { row, steps ->
            if (steps[step] > 0) {
                // Note off is sent with velocity 0; only cells with a velocity above 0 are sent at
                // all.
                write(command, notes[row], if (command == NOTE_ON) steps[step] else 0)
                told(row, step)
            }
        }
    }

    private fun write(command: Int, data1: Int, data2: Int) {
        // The low nibble of the status byte is the channel: note on for channel 9 is 0x90 or 9 =
        // 0x99.
        MidiDriver.getInstance().write(byteArrayOf((command or channel).toByte(), data1.toByte(), data2.toByte()))
    }

    interface NoteIsPlayedListener {
        fun isPlayed(iPosition: Int, jPosition: Int, btnRes: Int)
        fun isNotPlayed(iPosition: Int, jPosition: Int, btnRes: Int)
    }

    companion object {
        const val STEPS = 16
        private const val STEPS_PER_BEAT = 4
        private const val NOTE_OFF = 0x80
        private const val NOTE_ON = 0x90
        private const val CONTROL_CHANGE = 0xB0
        private const val ALL_NOTES_OFF = 123
    }
}
