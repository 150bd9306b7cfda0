package com.weldanix.courier.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.weldanix.courier.app
import com.weldanix.courier.core.Api
import com.weldanix.courier.core.ApiException
import com.weldanix.courier.core.Errors
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Base of the tab fragments: API calls on the fragment's lifecycle scope. */
open class BaseFragment : Fragment() {

    /** As [BaseActivity.api]; the default failure toast is skipped once detached. */
    fun api(
        block: suspend Api.() -> Unit,
        onError: (ApiException) -> Unit = { e -> context?.let { toast(it, Errors.message(it, e)) } },
    ): Job = lifecycleScope.launch {
        val client = requireContext().app.client
        try {
            client.api.block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onError(client.toApiException(e))
        }
    }
}
