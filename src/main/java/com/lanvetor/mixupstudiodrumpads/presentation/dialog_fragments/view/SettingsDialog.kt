/*
 * Settings dialog with privacy and terms links and a close button. onCreateDialog builds a plain
 * Dialog from the settings layout at wrap-content size, fetches the ecosystem repository, then
 * finds the views and wires their listeners. The order matters, because setListeners reads the
 * fields that initView fills, and the click handlers read ecosystem.
 */
package com.lanvetor.mixupstudiodrumpads.presentation.dialog_fragments.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lanvetor.mixupstudiodrumpads.R
import com.lanvetor.shared_hms_iap.data.EcosystemRepository
import com.lanvetor.shared_hms_iap.di.EcosystemDependencyFactory

class SettingsDialog : DialogFragment() {

    private var privacyPolicy: TextView? = null
    private var termOfUse: TextView? = null
    private var ecosystem: EcosystemRepository? = null
    private var close: ImageButton? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_settings, null)
        dialog.apply {
            setContentView(dialogView)
            window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // The transparent window background leaves only the inflated layout's own drawing
            // visible.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        ecosystem = EcosystemDependencyFactory.provideEcosystemRepository(requireContext())
        initView(dialogView)
        setListeners()
        return dialog
    }

    private fun initView(view: View) {
        privacyPolicy = view.findViewById(R.id.privacy)
        termOfUse = view.findViewById(R.id.tos)
        close = view.findViewById(R.id.close)
    }

    /**
     * An empty URL is skipped, so no view intent is started with nothing to open.
     */
    private fun goToUrl(url: String) {
        if (url.isNotEmpty()) {
            requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private fun setListeners() {
        close?.setOnClickListener {
            dismiss()
        }
        privacyPolicy?.setOnClickListener {
            // ecosystem is set in onCreateDialog before the listeners exist, so it is non-null by
            // the time a click arrives.
            goToUrl(ecosystem!!.privacyUrl)
        }
        termOfUse?.setOnClickListener {
            goToUrl(ecosystem!!.tosUrl)
        }
    }
}
