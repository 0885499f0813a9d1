/*
 * Shows saved tracks by name, each row with play, rename and delete controls that call back with
 * the track. The adapter keeps its own list: setList replaces it, addTrack appends a saved track,
 * and updateTrack swaps a renamed one in at its position.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvetor.mixupstudiodrumpads.R
import com.lanvetor.mixupstudiodrumpads.domain.model.Track

/**
 * The saved tracks. Delete drops the row itself, then hands on the track's id.
 */
class TracksAdapter(
    private val deleteTrackCallback: (Long) -> Unit,
    private val updateTrackCallback: (Track, Int) -> Unit,
    private val playCallback: (Track) -> Unit
) : RecyclerView.Adapter<TracksAdapter.ViewHolder>() {

    private val tracks = ArrayList<Track>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val play: View = view.findViewById(R.id.play)
        val rename: View = view.findViewById(R.id.rename)
        val delete: View = view.findViewById(R.id.delete)
    }

    fun setList(list: List<Track>) {
        tracks.clear()
        tracks.addAll(list)
        notifyDataSetChanged()
    }

    fun addTrack(track: Track) {
        tracks.add(track)
        notifyItemInserted(tracks.size - 1)
    }

    fun updateTrack(track: Track, position: Int) {
        tracks[position] = track
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_track, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = tracks[position].name
        // Positions are read at tap time, so rows that moved after a removal still report the
        // right track.
        holder.play.setOnClickListener { playCallback(tracks[holder.adapterPosition]) }
        holder.rename.setOnClickListener {
            // The position goes along so that updateTrack can later put the renamed track back in
            // the same row.
            updateTrackCallback(tracks[holder.adapterPosition], holder.adapterPosition)
        }
        holder.delete.setOnClickListener {
            val removed = holder.adapterPosition
            // The row leaves the list before the callback runs; the callback receives only the id,
            // not the position.
            val track = tracks.removeAt(removed)
            notifyItemRemoved(removed)
            deleteTrackCallback(track.id)
        }
    }

    override fun getItemCount() = tracks.size
}
