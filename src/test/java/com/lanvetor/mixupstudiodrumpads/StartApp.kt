/*
 * Native graphics mode makes the draw onto the bitmap produce real pixels. The qualifiers fix a
 * 960×540 dp landscape window.
 */
package com.lanvetor.mixupstudiodrumpads

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under Robolectric (README): launches it, lets the splash run its course, prints
 * what the main screen shows and writes it to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
class StartApp : AppTest() {
    @Test
    fun start() {
        launch()
        println("Header: " + view<TextView>(R.id.header_name).text)
        println("BPM: " + view<TextView>(R.id.bpm_tv).text)
        val instruments = view<RecyclerView>(R.id.instrumentsRecycler)
        // Only rows the RecyclerView has laid out as children are listed, not every adapter item.
        println("Instruments: " + (0 until instruments.childCount).joinToString { i ->
            val row = instruments.getChildAt(i)
            row.findViewById<TextView>(R.id.name).text.toString() +
                if (row.findViewById<View>(R.id.lock).visibility == View.VISIBLE) " (locked)" else ""
        })
        println("Buttons: " + buttons(activity.window.decorView).joinToString())
        val root = activity.window.decorView
        // The decor view must already be laid out, since createBitmap throws for a width or height
        // of 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // outputStream creates no folders, so target must already exist under the working
        // directory.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/main-screen.png")
    }

    /**
     * ImageButton is not a Button, so it is matched first and named by its content description.
     * Button and CompoundButton are TextViews, which makes the cast hold. Only visible groups are
     * searched, and RecyclerView rows are left out.
     */
    private fun buttons(view: View): List<String> = when {
        view is ImageButton -> listOf(view.contentDescription.toString())
        view is Button || view is CompoundButton -> listOf((view as TextView).text.toString())
        view is ViewGroup && view !is RecyclerView && view.visibility == View.VISIBLE ->
            (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
