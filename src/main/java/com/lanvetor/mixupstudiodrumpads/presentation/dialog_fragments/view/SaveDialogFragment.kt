/*
 * Dialog for entering or editing a track name, prefilled with the name handed to show. Callers
 * register setupListener on a FragmentManager and lifecycle owner, then call show. Save posts a
 * non-blank name as a fragment result under REQUEST_KEY and closes the dialog. Cancel closes it
 * without posting anything, so the listener is not called.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.textfield.TextInputEditText
import com.lanvetor.mixupstudiodrumpads.R
import com.lanvetor.mixupstudiodrumpads.utils.showKeyboard

class SaveDialogFragment : DialogFragment(R.layout.fragment_save_project_dialog) {
    companion object {
        @JvmStatic
        private val TAG = SaveDialogFragment::class.java.simpleName
        @JvmStatic
        private val ARG_NAME = "ARG_NAME"
        @JvmStatic
        internal val KEY_NAME_RESPONSE = "KEY_NAME_RESPONSE"
        @JvmStatic
        val REQUEST_KEY = "$TAG:defaultRequestKey"

        fun setupListener(
            manager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            listener: (name: String) -> Unit
        ) {
            manager.setFragmentResultListener(
                REQUEST_KEY,
                lifecycleOwner
            ) { _, result ->
                val name = result.getString(KEY_NAME_RESPONSE).orEmpty()
                // A missing name arrives as an empty string, because orEmpty maps null to empty.
                listener(name)

            }
        }

        fun show(
            manager: FragmentManager,
            name: String
        ) {
            SaveDialogFragment().apply {
                arguments = bundleOf(
                    ARG_NAME to name,
                )
            }.show(manager, TAG)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // The size is reapplied each time the dialog starts, at 60% of screen width and 50% of
        // screen height; a 1080x2400 screen gives 648x1200 pixels.
        val width = (resources.displayMetrics.widthPixels * 0.6).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.5).toInt()
        dialog?.window?.setLayout(width, height)
    }

    private fun initView() {
        val trackName = requireView().findViewById<TextInputEditText>(R.id.track_name)
        trackName.setText(arguments?.getString(ARG_NAME))
        trackName.requestFocus()
        requireView().showKeyboard()

        requireView().findViewById<Button>(R.id.save_track).setOnClickListener {
            // A whitespace-only name counts as blank, so it shows an error and keeps the dialog
            // open.
            if (trackName.text.toString().isBlank()) {
                trackName.error = getString(R.string.empty_value)
            } else {
                // The result goes to this fragment's parent manager, which is the one passed to
                // show, so setupListener must use that same manager for the listener to fire.
                setFragmentResult(
                    REQUEST_KEY,
                    bundleOf(
                        KEY_NAME_RESPONSE to trackName.text.toString(),
                    )
                )
                dismiss()
            }
        }
        requireView().findViewById<Button>(R.id.cancel_dialog).setOnClickListener {
            dismiss()
        }
    }
}
