package com.weldanix.courier.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.weldanix.courier.R
import com.weldanix.courier.app
import com.weldanix.courier.core.Api
import com.weldanix.courier.core.ApiException
import com.weldanix.courier.core.Errors
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Base of every screen: API calls on the lifecycle scope, and the toolbar. */
open class BaseActivity : AppCompatActivity() {

    /**
     * Runs [block] against the app's API while this screen lives; any failure reaches [onError]
     * as an ApiException (by default a toast of its message).
     */
    fun api(
        block: suspend Api.() -> Unit,
        onError: (ApiException) -> Unit = { toast(Errors.message(this, it)) },
    ): Job = lifecycleScope.launch {
        try {
            app.client.api.block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onError(app.client.toApiException(e))
        }
    }

    /** Title and a back arrow that closes the screen. */
    fun setupToolbar(toolbar: Toolbar, title: String) {
        toolbar.title = title
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { finish() }
    }
}
