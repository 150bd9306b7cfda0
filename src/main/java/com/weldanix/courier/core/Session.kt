package com.weldanix.courier.core

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/**
 * Persistent credentials — access + refresh + user id.
 *
 * Tokens live in EncryptedSharedPreferences (AES-256 via the platform Keystore).
 * If the stored file can't be opened, it is wiped and the user signs in again.
 */
class Session private constructor(
    private val sp: SharedPreferences,
) {
    constructor(context: Context) : this(open(context))

    val accessToken: String?  get() = sp.getString(K_ACCESS, null)
    val refreshToken: String? get() = sp.getString(K_REFRESH, null)
    val userId: String?       get() = sp.getString(K_USER, null)
    /**
     * Only the refresh token decides this; a missing access token still counts as logged in.
     */
    val isLoggedIn: Boolean   get() = refreshToken != null

    @Synchronized
    fun save(access: String, refresh: String, userId: String) {
        // apply() writes to disk asynchronously; reads see the new values immediately.
        sp.edit()
            .putString(K_ACCESS, access)
            .putString(K_REFRESH, refresh)
            .putString(K_USER, userId)
            .apply()
    }

    @Synchronized
    fun clear() = sp.edit().clear().apply()

    companion object {
        private const val FILE = "session"
        private const val K_ACCESS = "access"
        private const val K_REFRESH = "refresh"
        private const val K_USER = "user"

        private fun open(context: Context): SharedPreferences = try {
            // The master key is kept in the Android Keystore and reused on later launches.
            val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            EncryptedSharedPreferences.create(
                FILE,
                masterKey,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        } catch (e: Exception) {
            // A stored file that can't be opened is deleted — start clean
            // rather than crash, and let the user sign in once.
            context.deleteSharedPreferences(FILE)
            // Not guarded: if this second attempt also fails, the exception propagates to the
            // caller.
            EncryptedSharedPreferences.create(
                FILE,
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        }
    }
}
