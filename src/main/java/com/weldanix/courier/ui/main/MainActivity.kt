/*
 * Runs the courier's main screen: bottom-navigation tabs plus an online/offline switch kept in
 * step with the server and CourierService. Each resume calls refreshMe. It sends a courier who is
 * not approved back through the launcher routing. Otherwise it publishes the profile in me and
 * aligns the switch and the service with the server's online flag. A manual toggle checks location
 * permission, reads a location and reports the new state, while setSwitch moves the switch without
 * starting that path again.
 */
package com.weldanix.courier.ui.main

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.weldanix.courier.R
import com.weldanix.courier.core.model.Me
import com.weldanix.courier.databinding.ActivityMainBinding
import com.weldanix.courier.app
import com.weldanix.courier.core.Errors
import com.weldanix.courier.service.CourierService
import com.weldanix.courier.ui.BaseActivity
import com.weldanix.courier.ui.toast
import com.weldanix.courier.ui.auth.LauncherActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {

    lateinit var binding: ActivityMainBinding
    /**
     * Holds the current profile, which stays null until the first successful refreshMe.
     */
    val me = MutableStateFlow<Me?>(null)
    /**
     * Set only inside setSwitch, so the listener can tell changes made by code from user taps.
     */
    private var switchFromCode = false

    private val permissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
            if (grants[Manifest.permission.ACCESS_FINE_LOCATION] == true) goOnline() else setSwitch(false)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.switchOnline.setOnCheckedChangeListener { _, checked ->
            if (switchFromCode) return@setOnCheckedChangeListener
            if (checked) requestOnline() else goOffline()
        }

        binding.bottomNav.setOnItemSelectedListener {
            show(it.itemId)
            true
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back on any other tab returns to home first, and only back on home closes the
                // activity.
                if (binding.bottomNav.selectedItemId != R.id.tab_home) {
                    binding.bottomNav.selectedItemId = R.id.tab_home
                } else {
                    finish()
                }
            }
        })

        // Only a fresh start selects home, so after recreation the restored selection and
        // fragments are kept.
        if (savedInstanceState == null) binding.bottomNav.selectedItemId = R.id.tab_home

        app.realtime.connect()
    }

    override fun onResume() {
        super.onResume()
        refreshMe()
    }

    fun refreshMe() {
        api({
            val m = me()
            // Any status other than exactly APPROVED leaves this screen.
            if (m.approvalStatus != "APPROVED") {
                LauncherActivity.route(this@MainActivity, m)
                finish()
            } else {
                me.value = m
                setSwitch(m.isOnline)
                // The service is changed only when it disagrees with the server.
                if (CourierService.isOnline(this@MainActivity) != m.isOnline) {
                    CourierService.setOnline(this@MainActivity, m.isOnline)
                }
            }
        }, { if (it.code != "NETWORK") toast(Errors.message(this, it)) })
    }

    fun setSwitch(on: Boolean) {
        switchFromCode = true
        binding.switchOnline.isChecked = on
        switchFromCode = false
    }

    private fun requestOnline() {
        val need = buildList {
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            add(Manifest.permission.ACCESS_COARSE_LOCATION)
            if (Build.VERSION.SDK_INT >= 33) add(Manifest.permission.POST_NOTIFICATIONS)
        }
        // If permission is already held, no dialog is shown, and otherwise the launcher callback
        // continues the flow.
        if (Locator.hasPermission(this)) goOnline() else permissions.launch(need.toTypedArray())
    }

    private fun goOnline() {
        // Disabled while the location read and request run, so a second toggle cannot start a
        // parallel attempt.
        binding.switchOnline.isEnabled = false
        lifecycleScope.launch {
            val loc = Locator.current(this@MainActivity)
            // Without a location fix the switch reverts to off and nothing is sent.
            if (loc == null) {
                binding.switchOnline.isEnabled = true
                setSwitch(false)
                toast(getString(R.string.err_location_needed))
                return@launch
            }
            api({
                setOnline(mapOf("online" to true, "lat" to loc.latitude, "lng" to loc.longitude))
                CourierService.setOnline(this@MainActivity, true)
                binding.switchOnline.isEnabled = true
                // The re-fetch makes the server's stored flag decide the switch's final state.
                refreshMe()
            }, {
                binding.switchOnline.isEnabled = true
                setSwitch(false)
                toast(Errors.message(this@MainActivity, it))
            })
        }
    }

    private fun goOffline() {
        api({
            setOnline(mapOf("online" to false))
            CourierService.setOnline(this@MainActivity, false)
            refreshMe()
        }, {
            // Reverts to on, the state held before the user toggled off.
            setSwitch(true)
            toast(Errors.message(this, it))
        })
    }

    /** Show exactly one tab fragment, creating it on first visit. */
    private fun show(itemId: Int) {
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        // Hides every fragment the manager holds before the chosen one is shown.
        fm.fragments.forEach { tx.hide(it) }
        // The menu item id doubles as the tag, so each tab has one instance that is reused on
        // later visits.
        val tag = itemId.toString()
        val existing = fm.findFragmentByTag(tag)
        if (existing != null) tx.show(existing) else tx.add(R.id.container, newTab(itemId), tag)
        // Applied synchronously, so the container already matches the selection when the listener
        // returns true.
        tx.commitNow()
    }

    private fun newTab(itemId: Int): Fragment = when (itemId) {
        R.id.tab_deliveries -> DeliveriesFragment()
        R.id.tab_wallet -> WalletFragment()
        R.id.tab_profile -> ProfileFragment()
        else -> HomeFragment()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Any new intent delivered to this running instance resets the view to the home tab.
        binding.bottomNav.selectedItemId = R.id.tab_home
    }
}
