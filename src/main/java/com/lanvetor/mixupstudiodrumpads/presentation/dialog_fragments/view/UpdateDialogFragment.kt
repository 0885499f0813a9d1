/*
 * A dialog that edits a track's name. It reads the track from its arguments, fills the field and
 * opens the keyboard, and on save hands the renamed track to the presenter. The fragment result
 * and the dismissal happen inside the presenter's callback. The presenter is attached with the
 * view and detached when the view is destroyed.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.textfield.TextInputEditText
import com.lanvetor.mixupstudiodrumpads.R
import com.lanvetor.mixupstudiodrumpads.domain.model.Track
import com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.presenter.DialogPresenter
import com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.presenter.DialogPresenterFactory
import com.lanvetor.mixupstudiodrumpads.utils.KEY_SAVE_TRACK
import com.lanvetor.mixupstudiodrumpads.utils.REQUEST_KEY
import com.lanvetor.mixupstudiodrumpads.utils.setTextCorrectly
import com.lanvetor.mixupstudiodrumpads.utils.showKeyboard

/**
 * Renames a saved track, then returns it under REQUEST_KEY. A blank name is refused in place.
 */
class UpdateDialogFragment : DialogFragment(R.layout.fragment_save_project_dialog), DialogView {
    companion object {
        val TAG: String = UpdateDialogFragment::class.java.simpleName
        private const val ARG_TRACK = "ARG_TRACK"

        fun newInstance(track: Track) = UpdateDialogFragment().apply {
            arguments = bundleOf(ARG_TRACK to track)
        }
    }

    private lateinit var presenter: DialogPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = DialogPresenterFactory.createPresenter(requireContext())
        presenter.onAttachView(this)
        // The track travels as a Serializable in the arguments, which are kept with the fragment's
        // state when the dialog is recreated.
        val track = requireArguments().getSerializable(ARG_TRACK) as Track
        val trackName = view.findViewById<TextInputEditText>(R.id.track_name)
        trackName.setTextCorrectly(track.name)
        trackName.showKeyboard()

        view.findViewById<Button>(R.id.save_track).setOnClickListener {
            // A name made only of spaces counts as blank and is refused; a valid name is stored as
            // typed, spaces included.
            if (trackName.text.toString().isBlank()) {
                trackName.error = getString(R.string.empty_value)
            } else {
                track.name = trackName.text.toString()
                // The result is sent and the dialog closed only from this callback, so nothing
                // leaves the dialog before the presenter reports back.
                presenter.updateTrack(track) {
                    setFragmentResult(REQUEST_KEY, bundleOf(KEY_SAVE_TRACK to track))
                    dismiss()
                }
            }
        }
        view.findViewById<Button>(R.id.cancel_dialog).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        // Detached before the view goes, pairing with the attach in onViewCreated.
        presenter.onDetachView()
        super.onDestroyView()
    }
}
