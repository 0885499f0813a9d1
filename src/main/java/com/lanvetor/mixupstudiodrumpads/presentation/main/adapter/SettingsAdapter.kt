/*
 * Lists a track's pianos in its own copy of the list, without the drums, so adapter position p is
 * the track's screen p + 1. Tapping a name reports its position; tapping remove reports it, then
 * drops the row here.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvetor.mixupstudiodrumpads.R
import com.lanvetor.mixupstudiodrumpads.domain.model.InstrumentScreen
import com.lanvetor.mixupstudiodrumpads.utils.showIf

/**
 * The pianos of the track, in its order; the default piano, at position 0, can't be removed.
 */
class SettingsAdapter(
    private val listener: OnSettingClickListener
) : RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {

    interface OnSettingClickListener {
        fun onSettingClick(position: Int)
        fun onRemoveClick(position: Int)
    }

    private val pianos = ArrayList<InstrumentScreen>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val remove: View = view.findViewById(R.id.remove)
    }

    /** Takes the screens of a track: the drums first, then its pianos. */
    fun setList(instrumentScreens: List<InstrumentScreen>) {
        pianos.clear()
        // Drops the drums: [drums, piano A, piano B] becomes [piano A, piano B].
        pianos.addAll(instrumentScreens.drop(1))
        notifyDataSetChanged()
    }

    fun addItem(piano: InstrumentScreen) {
        pianos.add(piano)
        notifyItemInserted(pianos.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_setting, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = pianos[position].name
        // Position 0 is the default piano, which gets no remove control.
        holder.remove.showIf(position > 0)
        holder.name.setOnClickListener { listener.onSettingClick(holder.adapterPosition) }
        holder.remove.setOnClickListener {
            val removed = holder.adapterPosition
            // The listener is told before the row is removed, so the position still matches the
            // track: removing position 2 of [A, B, C] pairs with deleting screen 3 of the track.
            listener.onRemoveClick(removed)
            pianos.removeAt(removed)
            notifyItemRemoved(removed)
        }
    }

    override fun getItemCount() = pianos.size
}
