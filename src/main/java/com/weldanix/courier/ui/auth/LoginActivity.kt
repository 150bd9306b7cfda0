/*
 * Drives a two-step phone sign-in. The phone step checks and normalises the number and asks for a
 * one-time code. The code step checks a six-digit code, saves the returned tokens in the app
 * session and hands the current profile to LauncherActivity.route. The number and answer from the
 * last successful request are kept in fields, so resend, verify and the link button all reuse
 * them. Each successful request restarts a resend countdown held in a coroutine job, and changing
 * the number cancels that job.
 */
package com.weldanix.courier.ui.auth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.weldanix.courier.R
import com.weldanix.courier.app
import com.weldanix.courier.core.Errors
import com.weldanix.courier.core.model.OtpSent
import com.weldanix.courier.databinding.ActivityLoginBinding
import com.weldanix.courier.ui.BaseActivity
import com.weldanix.courier.ui.toast
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Sign-in by phone: request a one-time code, then verify it. */
class LoginActivity : BaseActivity() {
    /**
     * Set in onCreate before any listener is attached, so every handler can use it.
     */
    private lateinit var b: ActivityLoginBinding
    /**
     * Normalised number from the last successful request. It stays empty until then, which is
     * harmless because verify and resend are reachable only from the code step.
     */
    private var phone = ""
    /**
     * Answer to the last successful request; the link button reads its URL.
     */
    private var sent: OtpSent? = null
    private var countdown: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.btnSend.setOnClickListener { sendCode() }
        b.btnVerify.setOnClickListener { verify() }
        b.btnResend.setOnClickListener { request(phone) }
        // Cancelling leaves the resend button as it was; the next successful request restarts the
        // countdown anyway.
        b.btnChangeNumber.setOnClickListener { countdown?.cancel(); showCodeStep(false) }
        b.btnOpenTelegram.setOnClickListener {
            // Does nothing unless the last answer carried a link.
            sent?.telegramUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
    }

    private fun sendCode() {
        val typed = b.inputPhone.text.toString().trim()
        // Digits with an optional leading +, spaces or dashes; at least 9 digits.
        if (!PHONE.matches(typed) || typed.count { it.isDigit() } < 9) {
            // For example "12345" fits the pattern but has only 5 digits, so it stops here.
            b.inputPhone.error = getString(R.string.err_bad_phone)
            return
        }
        // Keeps only digits and the leading plus: "+1 234-567-890" becomes "+1234567890".
        request(typed.filter { it.isDigit() || it == '+' })
    }

    private fun request(number: String) {
        b.progress.isVisible = true
        api({
            val otp = requestOtp(mapOf("phone" to number))
            // The fields change only after the request returns, so a failed request keeps the
            // previous number and answer.
            phone = number
            sent = otp
            b.progress.isVisible = false
            val telegram = otp.channel == "telegram"
            // Only the channel value "telegram" picks the link-style hint; the normalised number
            // fills the format argument.
            b.codeHint.text = getString(if (telegram) R.string.login_code_telegram else R.string.login_code_sent, number)
            b.btnOpenTelegram.isVisible = telegram && otp.telegramUrl != null
            showCodeStep(true)
            // Runs on resends too, so each new code disables resend again.
            startCountdown()
        }) { b.progress.isVisible = false; toast(Errors.message(this, it)) }
    }

    private fun verify() {
        val code = b.inputCode.text.toString().trim()
        // Exactly six digits: "12345" or "12a456" is rejected without a request.
        if (!CODE.matches(code)) {
            b.inputCode.error = getString(R.string.err_code_6)
            return
        }
        b.progress.isVisible = true
        api({
            val tokens = verifyOtp(mapOf("phone" to phone, "code" to code))
            // Saved before me() is called, so the profile request runs with the new tokens.
            app.session.save(tokens.accessToken, tokens.refreshToken, tokens.user.id)
            LauncherActivity.route(this@LoginActivity, me())
            // Finishing removes the login screen from the back stack.
            finish()
        }) { b.progress.isVisible = false; toast(Errors.message(this, it)) }
    }

    private fun showCodeStep(code: Boolean) {
        b.stepPhone.isVisible = !code
        b.stepCode.isVisible = code
    }

    /** Resend stays off until the countdown has run out. */
    private fun startCountdown() {
        // Stops any earlier loop so that two loops never write the button at once.
        countdown?.cancel()
        // lifecycleScope cancels the loop when the activity is destroyed.
        countdown = lifecycleScope.launch {
            b.btnResend.isEnabled = false
            // Counts 60, 59, … 1, one second apart, so resend reopens after about a minute.
            for (left in RESEND_SECONDS downTo 1) {
                b.btnResend.text = getString(R.string.login_resend_in, left)
                delay(1_000)
            }
            b.btnResend.text = getString(R.string.login_resend)
            b.btnResend.isEnabled = true
        }
    }

    companion object {
        private const val RESEND_SECONDS = 60
        /**
         * matches() must cover the whole string: an optional leading plus, then a digit, then any
         * digits, spaces or dashes.
         */
        private val PHONE = Regex("\\+?[0-9][0-9 -]*")
        private val CODE = Regex("[0-9]{6}")
    }
}
