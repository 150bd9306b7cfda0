package com.weldanix.courier.ui.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import com.weldanix.courier.app
import com.weldanix.courier.core.Errors
import com.weldanix.courier.core.model.Me
import com.weldanix.courier.databinding.ActivityLauncherBinding
import com.weldanix.courier.ui.BaseActivity
import com.weldanix.courier.ui.main.MainActivity
import com.weldanix.courier.ui.onboarding.ApplicationActivity

/** Entry point: sends the courier to sign-in, the application form or the main screen. */
class LauncherActivity : BaseActivity() {
    private lateinit var b: ActivityLauncherBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityLauncherBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.btnRetry.setOnClickListener { start() }
        start()
    }

    private fun start() {
        if (!app.session.isLoggedIn) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }
        b.progress.isVisible = true
        b.error.isVisible = false
        b.btnRetry.isVisible = false
        api({
            route(this@LauncherActivity, me())
            finish()
        }) {
            b.progress.isVisible = false
            b.error.text = Errors.message(this, it)
            b.error.isVisible = true
            b.btnRetry.isVisible = true
        }
    }

    companion object {
        /** APPROVED couriers work from the main screen; everyone else is still applying. */
        fun route(activity: Activity, me: Me) {
            val next = if (me.approvalStatus == "APPROVED") MainActivity::class.java else ApplicationActivity::class.java
            activity.startActivity(Intent(activity, next))
        }

        /** Starts over in a new task, so Back can't return to signed-in screens. */
        fun restart(context: Context) {
            context.startActivity(Intent(context, LauncherActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}
