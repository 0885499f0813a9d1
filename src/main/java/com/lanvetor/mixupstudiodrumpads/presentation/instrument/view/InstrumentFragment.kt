/*
 * Draws an InstrumentScreen's velocity grid as rows of tappable cells and writes each tap straight
 * into that screen's velocities, so playing or saving the screen sees the change. Every update
 * rebuilds the whole table, and after layout it tells the parent fragment that loading is over.
 * resetTable and setVelocity change the data or the display mode, then rebuild.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.instrument.view

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.lanvetor.mixupstudiodrumpads.R
import com.lanvetor.mixupstudiodrumpads.domain.model.InstrumentScreen
import com.lanvetor.mixupstudiodrumpads.utils.waitForLayout

/**
 * Shows its instrument as a table: a row for each note, a cell for each step. Tapping a cell
 * places or removes a note. Once a table is built, ARG_IS_LOADING false is sent under
 * REQUEST_KEY_INSTRUMENT to the parent fragment's manager.
 */
class InstrumentFragment : Fragment(R.layout.fragment_instrument) {
    companion object {
        const val REQUEST_KEY_INSTRUMENT = "RequestKeyInstrument"
        const val ARG_IS_LOADING = "ArgIsLoading"
        private const val VELOCITY = 100
        private const val LABEL_WIDTH_DP = 64
        private const val CELL_HEIGHT_DP = 36

        @JvmStatic
        fun newInstance() = InstrumentFragment()
    }

    /**
     * Set by the owner; it may be set before the view exists, since onViewCreated draws the table
     * then.
     */
    var instrument: InstrumentScreen? = null
    private var isVelocityShow = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateTable()
    }

    fun updateTable() {
        // Does nothing without a view or an instrument; a later call or onViewCreated draws the
        // table.
        val table = view?.findViewById<LinearLayout>(R.id.table) ?: return
        val screen = instrument ?: return
        val density = resources.displayMetrics.density
        // At density 2, a cell is 72 px high and a label 128 px wide.
        val height = (CELL_HEIGHT_DP * density).toInt()
        table.removeAllViews()
        screen.velocities.forEachIndexed { i, row ->
            val line = LinearLayout(requireContext())
            val label = TextView(requireContext())
            // Falls back to the note number when there are no titles, or fewer titles than rows.
            label.text = screen.notesTitle?.getOrNull(i) ?: screen.notes[i].toString()
            label.gravity = Gravity.CENTER_VERTICAL
            line.addView(label, LinearLayout.LayoutParams((LABEL_WIDTH_DP * density).toInt(), height))
            row.indices.forEach { j ->
                val cell = TextView(requireContext())
                cell.gravity = Gravity.CENTER
                paint(cell, row[j])
                cell.setOnClickListener {
                    // Switches between no note and a note of velocity 100, writing into the
                    // screen's own row array.
                    row[j] = if (row[j] == 0) VELOCITY else 0
                    paint(cell, row[j])
                }
                // Width 0 with weight 1 splits the space after the label evenly among the 16
                // cells.
                line.addView(cell, LinearLayout.LayoutParams(0, height, 1f).apply { setMargins(2, 2, 2, 2) })
            }
            table.addView(line)
        }
        table.waitForLayout {
            // Without a parent fragment the result goes nowhere.
            parentFragment?.setFragmentResult(REQUEST_KEY_INSTRUMENT, bundleOf(ARG_IS_LOADING to false))
        }
    }

    /** Clears the notes of the instrument. */
    fun resetTable() {
        instrument?.velocities?.forEach { it.fill(0) }
        updateTable()
    }

    fun setVelocity(isShow: Boolean) {
        isVelocityShow = isShow
        updateTable()
    }

    private fun paint(cell: TextView, velocity: Int) {
        cell.setBackgroundResource(if (velocity > 0) R.drawable.cell_on else R.drawable.cell_off)
        cell.text = if (isVelocityShow && velocity > 0) velocity.toString() else ""
    }
}
