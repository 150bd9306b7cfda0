/*
 * Shows the signed-in courier's profile by collecting MainActivity's `me` flow, but only while the
 * view is at least STARTED. Each non-null emission rewrites every field: name, phone, rating,
 * vehicle, document statuses and support line. Logout clears local state through
 * `app.logoutLocal()` and then restarts the launcher. The binding lives in `_b` only between
 * onCreateView and onDestroyView.
 */
package com.weldanix.courier.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.weldanix.courier.R
import com.weldanix.courier.app
import com.weldanix.courier.databinding.FragmentProfileBinding
import com.weldanix.courier.ui.BaseFragment
import com.weldanix.courier.ui.auth.LauncherActivity
import kotlinx.coroutines.launch
import java.util.Locale

class ProfileFragment : BaseFragment() {
    private var _b: FragmentProfileBinding? = null
    /**
     * Throws if used outside the view's lifetime, so the collector below reads `_b` instead.
     */
    private val b get() = _b!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _b = FragmentProfileBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        b.btnLogout.setOnClickListener {
            requireContext().app.logoutLocal()
            LauncherActivity.restart(requireContext())
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                (activity as MainActivity).me.collect { m ->
                    if (m == null) return@collect
                    // Skips the emission if the view has already been torn down.
                    val bb = _b ?: return@collect
                    bb.name.text = "${m.firstName} ${m.lastName}".trim()
                    bb.phone.text = m.phone ?: ""
                    // Locale.US keeps a dot as the decimal mark, so 4.66 with 12 ratings gives "★
                    // 4.7 (12)". A null rating shows the new-courier text instead.
                    bb.rating.text = m.rating?.let { String.format(Locale.US, "★ %.1f (%d)", it, m.ratingCount) }
                        ?: getString(R.string.new_courier)
                    bb.vehicle.text = m.vehicle?.let {
                        // Null parts are dropped, and color/make/model are space-joined and kept
                        // only if not blank. For example, class "Sedan", plate "AB-12", color
                        // "red" and no make or model give "Sedan · AB-12 · red".
                        listOfNotNull(it.className, it.plateNumber, listOfNotNull(it.color, it.make, it.model).joinToString(" ").takeIf { s -> s.isNotBlank() })
                            .joinToString(" · ")
                    } ?: ""
                    // One line per document, or empty text when there are no documents.
                    bb.docs.text = m.documents.joinToString("\n") { d ->
                        "${docName(d.type)}: ${statusName(d.status)}"
                    }
                    bb.support.text = getString(R.string.support_line, m.supportPhone)
                }
            }
        }
    }

    /**
     * Any unrecognised type falls back to the generic document label.
     */
    private fun docName(type: String) = getString(
        when (type) {
            "NATIONAL_ID" -> R.string.doc_national_id
            "LICENSE_FRONT" -> R.string.doc_license_front
            "LICENSE_BACK" -> R.string.doc_license_back
            "LIBRE_FRONT" -> R.string.doc_libre_front
            "LIBRE_BACK" -> R.string.doc_libre_back
            else -> R.string.doc_other
        },
    )

    /**
     * Any status other than APPROVED or REJECTED is shown as uploaded.
     */
    private fun statusName(status: String) = getString(
        when (status) {
            "APPROVED" -> R.string.doc_approved
            "REJECTED" -> R.string.doc_rejected
            else -> R.string.doc_uploaded
        },
    )

    override fun onDestroyView() {
        // Dropping the binding here releases the view hierarchy while the fragment itself may live
        // on.
        _b = null
        super.onDestroyView()
    }
}
