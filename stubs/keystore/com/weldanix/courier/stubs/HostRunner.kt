// Robolectric, the app's host here, with the Android Keystore stand-in registered.
package com.weldanix.courier.stubs

import org.robolectric.RobolectricTestRunner

class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        AndroidKeyStoreStub.install()
    }
}
