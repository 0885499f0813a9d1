/*
 * Lists an instrument's sounds by name, shows a lock mark on locked ones, and reports taps to the
 * listener.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvetor.mixupstudiodrumpads.R
import com.lanvetor.mixupstudiodrumpads.domain.model.InstrumentItem
import com.lanvetor.mixupstudiodrumpads.utils.showIf

/**
 * The sounds of an instrument, the locked ones marked.
 */
class InstrumentAdapter(
    private val items: List<InstrumentItem>,
    private val listener: OnInstrumentClickListener
) : RecyclerView.Adapter<InstrumentAdapter.ViewHolder>() {

    interface OnInstrumentClickListener {
        fun onInstrumentClick(instrumentItem: InstrumentItem, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        /**
         * The lock mark, shown only for items with isLock set.
         */
        val lock: View = view.findViewById(R.id.lock)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_instrument, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bind replaces the row's click listener, so a recycled row reports its new item.
        val item = items[position]
        holder.name.text = item.name
        holder.lock.showIf(item.isLock)
        // adapterPosition is read at tap time, so the listener gets the row's current position
        // rather than the one it was bound at.
        holder.itemView.setOnClickListener { listener.onInstrumentClick(item, holder.adapterPosition) }
    }

    override fun getItemCount() = items.size
}
