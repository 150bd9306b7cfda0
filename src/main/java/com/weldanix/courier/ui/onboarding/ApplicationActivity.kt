/*
 * Runs a courier's onboarding screen: it loads the signed-in profile, moves on to the main screen
 * once the status is APPROVED, and otherwise draws the status, the editable form and one row per
 * document type. A document row opens a camera or gallery choice. The picked image is prepared as
 * JPEG off the main thread, uploaded as multipart, and then the screen reloads. Saving checks the
 * form, sends a profile map, optionally submits it for review, and then reloads too. The chosen
 * document type and the camera target URI are kept in the saved instance state, so they survive
 * recreation between picking and the result.
 */
package com.weldanix.courier.ui.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.weldanix.courier.R
import com.weldanix.courier.app
import com.weldanix.courier.core.Errors
import com.weldanix.courier.core.model.Me
import com.weldanix.courier.core.model.VehicleClass
import com.weldanix.courier.databinding.ActivityApplicationBinding
import com.weldanix.courier.databinding.RowDocBinding
import com.weldanix.courier.ui.BaseActivity
import com.weldanix.courier.ui.auth.LauncherActivity
import com.weldanix.courier.ui.main.MainActivity
import com.weldanix.courier.ui.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Courier application: profile, vehicle and required documents, and the review gate.
 *  PENDING locks the form and polls for approval; REJECTED unlocks it and shows the reason. */
class ApplicationActivity : BaseActivity() {
    /**
     * Set in onCreate before any listener or load can use it.
     */
    lateinit var binding: ActivityApplicationBinding
    private var cameraUri: Uri? = null
    /**
     * Last profile passed to render; it stays null until the first render, which is how render
     * knows to fill the form fields just once.
     */
    private var me: Me? = null
    /**
     * Fetched by load only while empty, then reused both for the dropdown labels and for mapping
     * the chosen label back to an id in saveThen.
     */
    private var classes: List<VehicleClass> = emptyList()
    // Document type being chosen for upload (saved so rotation keeps it).
    private var pendingType: String? = null

    /**
     * A cancelled pick delivers a null uri, so nothing is uploaded.
     */
    private val pickPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let(::upload)
    }
    /**
     * The camera writes into cameraUri; if the capture fails or is cancelled, ok is false and the
     * file is ignored.
     */
    private val takePhoto = registerForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        if (ok) cameraUri?.let(::upload)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityApplicationBinding.inflate(layoutInflater).also { setContentView(it.root) }
        // Restored here so that an activity-result callback arriving after recreation still knows
        // the type and the camera file.
        pendingType = savedInstanceState?.getString("type")
        cameraUri = savedInstanceState?.getParcelable("uri")

        binding.btnSubmit.setOnClickListener { saveThen(submit = true) }
        binding.btnSave.setOnClickListener { saveThen(submit = false) }
        binding.btnLogout.setOnClickListener { app.logoutLocal(); LauncherActivity.restart(this) }
        binding.btnRefresh.setOnClickListener { load() }

        load()
        // Poll for approval every 15 s while the review is pending; stops when the activity is destroyed.
        lifecycleScope.launch {
            while (isActive) {
                delay(15_000)
                if (me?.approvalStatus == "PENDING") load()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("type", pendingType)
        outState.putParcelable("uri", cameraUri)
    }

    /**
     * An APPROVED profile leaves this screen and returns before render, so the form is never drawn
     * for an approved courier.
     */
    fun load() {
        api({
            val m = me()
            if (m.approvalStatus == "APPROVED") {
                startActivity(Intent(this@ApplicationActivity, MainActivity::class.java)); finish(); return@api
            }
            if (classes.isEmpty()) classes = vehicleClasses()
            render(m)
        }) { toast(this, Errors.message(this, it)) }
    }

    private fun render(m: Me) {
        // Read before me is overwritten; reloads from polling or uploads then keep whatever the
        // user has typed in the fields.
        val first = me == null
        me = m
        val pending = m.approvalStatus == "PENDING"
        // Any status other than PENDING or REJECTED hides the box, so the rejected text set below
        // is only seen when the status is REJECTED.
        binding.statusBox.visibility = if (pending || m.approvalStatus == "REJECTED") View.VISIBLE else View.GONE
        binding.status.text = if (pending) getString(R.string.application_pending)
            else getString(R.string.application_rejected, m.rejectReason ?: "")
        binding.btnRefresh.visibility = if (pending) View.VISIBLE else View.GONE
        binding.form.visibility = if (pending) View.GONE else View.VISIBLE

        // Rows are rebuilt from scratch on every render; without this each reload would append
        // duplicates.
        binding.docs.removeAllViews()
        if (first) {
            binding.firstName.setText(m.firstName); binding.lastName.setText(m.lastName)
            binding.email.setText(m.email ?: "")
            binding.plate.setText(m.vehicle?.plateNumber ?: "")
            binding.make.setText(m.vehicle?.make ?: ""); binding.model.setText(m.vehicle?.model ?: "")
            binding.color.setText(m.vehicle?.color ?: "")
            binding.vehicleClass.setAdapter(ArrayAdapter(this,
                android.R.layout.simple_dropdown_item_1line, classes.map { c -> c.name }))
            m.vehicle?.className?.let { binding.vehicleClass.setText(it, false) }
        }
        // Optional types are listed after the required ones, each type once. A type is labelled
        // optional only when it is absent from requiredDocuments.
        for (type in (m.requiredDocuments + OPTIONAL).distinct()) {
            val row = RowDocBinding.inflate(layoutInflater, binding.docs, true)
            val doc = m.documents.firstOrNull { d -> d.type == type }
            row.name.text = docName(type) + (if (m.requiredDocuments.contains(type)) " *" else " ${getString(R.string.optional)}")
            // A missing document, or a status not listed here, shows as missing.
            row.status.text = when (doc?.status) {
                "PENDING" -> getString(R.string.doc_uploaded)
                "REJECTED" -> getString(R.string.doc_rejected) + (doc.reviewNote?.let { ": $it" } ?: "")
                "APPROVED" -> getString(R.string.doc_approved)
                else -> getString(R.string.doc_missing)
            }
            row.btn.text = getString(if (doc == null) R.string.upload else R.string.replace)
            row.btn.isEnabled = !pending
            row.btn.setOnClickListener { chooseSource(type) }
        }
        // Any uploaded document counts, even a REJECTED one. An empty requiredDocuments list makes
        // this true.
        val allRequiredPresent = m.requiredDocuments.all { t -> m.documents.any { d -> d.type == t } }
        binding.btnSubmit.isEnabled = !pending && allRequiredPresent
        binding.btnSave.visibility = if (pending) View.GONE else View.VISIBLE
        binding.btnSubmit.visibility = if (pending) View.GONE else View.VISIBLE
        binding.btnSubmit.text = getString(R.string.send_for_review)
    }

    /**
     * Unknown types fall back to the generic document label.
     */
    private fun docName(type: String) = getString(
        when (type) {
            "NATIONAL_ID" -> R.string.doc_national_id
            "LICENSE_FRONT" -> R.string.doc_license_front
            "LICENSE_BACK" -> R.string.doc_license_back
            "LIBRE_FRONT" -> R.string.doc_libre_front
            "LIBRE_BACK" -> R.string.doc_libre_back
            else -> R.string.doc_other
        }
    )

    private fun chooseSource(type: String) {
        // Stored before the dialog opens because the upload callback reads it later, possibly
        // after recreation.
        pendingType = type
        MaterialAlertDialogBuilder(this).setTitle(docName(type))
            .setItems(arrayOf(getString(R.string.take_photo), getString(R.string.choose_photo))) { _, which ->
                if (which == 0) {
                    // Each capture gets a new timestamped file in the cache's photos folder, so
                    // earlier shots are not overwritten.
                    val file = File(File(cacheDir, "photos").apply { mkdirs() },
                        "doc-${System.currentTimeMillis()}.jpg")
                    // FileProvider throws if no provider with this authority covers the cache
                    // path.
                    val uri = FileProvider.getUriForFile(this, "$packageName.files", file)
                    cameraUri = uri
                    takePhoto.launch(uri)
                } else pickPhoto.launch("image/*")
            }.show()
    }

    private fun upload(uri: Uri) {
        // Without a remembered type there is nothing to attach the image to, so the result is
        // dropped silently.
        val type = pendingType ?: return
        lifecycleScope.launch {
            // Any failure while preparing the image ends the upload with a file-error toast before
            // the progress bar is shown.
            val bytes = runCatching { withContext(Dispatchers.Default) { Photos.prepareJpeg(this@ApplicationActivity, uri) } }
                .getOrElse { toast(this@ApplicationActivity, getString(R.string.err_file)); return@launch }
            val part = MultipartBody.Part.createFormData("file", "doc.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
            binding.progress.visibility = View.VISIBLE
            // The progress bar is hidden on both the success path and the error path; on success
            // the screen reloads so the row shows its new status.
            api({ uploadDocument(type, part); binding.progress.visibility = View.GONE; load() }) {
                binding.progress.visibility = View.GONE
                toast(this@ApplicationActivity, Errors.message(this@ApplicationActivity, it))
            }
        }
    }

    /**
     * Checks run in order: name, then vehicle class, then plate, and the first failure stops with
     * its own toast.
     */
    private fun saveThen(submit: Boolean) {
        // Only exact matches with a cached class name count, so free text typed into the dropdown
        // gives null and is rejected.
        val vc = classes.firstOrNull { c -> c.name == binding.vehicleClass.text.toString() }
        val first = binding.firstName.text.toString().trim()
        val plate = binding.plate.text.toString().trim()
        if (first.isEmpty()) {
            toast(this, getString(R.string.err_name)); return
        }
        if (vc == null) {
            toast(this, getString(R.string.err_vehicle)); return
        }
        // The length is measured after trimming, so "A" or " A " fails.
        if (plate.length < 2) {
            toast(this, getString(R.string.err_plate)); return
        }
        binding.progress.visibility = View.VISIBLE
        api({
            saveProfile(mapOf(
                "firstName" to first,
                "lastName" to binding.lastName.text.toString().trim(),
                "email" to binding.email.text.toString().trim().ifBlank { null },
                "serviceCity" to "Addis Ababa",
                "vehicleClassId" to vc.id,
                "plateNumber" to plate,
                "vehicleMake" to binding.make.text.toString().trim().ifBlank { null },
                "vehicleModel" to binding.model.text.toString().trim().ifBlank { null },
                "vehicleColor" to binding.color.text.toString().trim().ifBlank { null },
            ))
            // Submission happens only after the profile save has gone through, so the review sees
            // the values just saved.
            if (submit) submit() else toast(this@ApplicationActivity, getString(R.string.saved))
            binding.progress.visibility = View.GONE
            load()
        }) { binding.progress.visibility = View.GONE; toast(this, Errors.message(this, it)) }
    }

    companion object {
        /**
         * The only type shown even when the server does not list it as required.
         */
        private val OPTIONAL = listOf("LIBRE_BACK")
    }
}
