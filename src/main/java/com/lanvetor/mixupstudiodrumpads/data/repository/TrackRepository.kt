/*
 * Stores tracks in a SQLite table: the name has its own column, and the list of screens is
 * Java-serialized into a blob, so notes and velocities are saved with it. Reads turn each row back
 * into a Track and set its id from the row.
 */
package com.lanvetor.mixupstudiodrumpads.data.repository

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lanvetor.mixupstudiodrumpads.domain.model.InstrumentScreen
import com.lanvetor.mixupstudiodrumpads.domain.model.Track
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The saved tracks, in the app's database: a row holds a track's name and its serialized screens.
 */
class TrackRepository(val context: Context) : SQLiteOpenHelper(context, "tracks.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT ids only grow, so ordering by id returns tracks in the order they were
        // saved.
        db.execSQL("CREATE TABLE tracks (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, screens BLOB NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Returns the id of the new row. */
    fun save(track: Track): Long {
        val bytes = ByteArrayOutputStream()
        // Copied into an ArrayList so the blob always holds one, which is the type query casts it
        // back to.
        ObjectOutputStream(bytes).use { it.writeObject(ArrayList(track.instrumentScreens)) }
        val values = ContentValues()
        values.put("name", track.name)
        values.put("screens", bytes.toByteArray())
        return writableDatabase.insert("tracks", null, values)
    }

    /**
     * Changes only the name column of the row matching track.id; the stored screens stay as they
     * were.
     */
    fun updateName(track: Track) {
        val values = ContentValues()
        values.put("name", track.name)
        writableDatabase.update("tracks", values, "id = ?", arrayOf(track.id.toString()))
    }

    fun delete(id: Long) {
        writableDatabase.delete("tracks", "id = ?", arrayOf(id.toString()))
    }

    /**
     * single throws when no row has the id; id is the primary key, so there is never more than
     * one.
     */
    fun fetch(id: Long): Track = query("id = ?", arrayOf(id.toString())).single()

    fun fetchAll(): List<Track> = query(null, null)

    @Suppress("UNCHECKED_CAST")
    private fun query(selection: String?, args: Array<String>?): List<Track> =
        readableDatabase.query("tracks", arrayOf("id", "name", "screens"), selection, args, null, null, "id").use {
            val tracks = ArrayList<Track>()
            while (it.moveToNext()) {
                // Columns are read by their place in the projection: 0 is id, 1 is name, 2 is
                // screens.
                val screens = ObjectInputStream(ByteArrayInputStream(it.getBlob(2))).use { input -> input.readObject() }
                tracks += Track(screens as ArrayList<InstrumentScreen>, it.getString(1)).apply { id = it.getLong(0) }
            }
            tracks
        }
}
