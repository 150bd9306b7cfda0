/*
 * Builds the shared OkHttp client and Retrofit Api, attaches the current access token to each
 * request and transparently refreshes it once on a 401. Refreshes go through a separate
 * interceptor-free client under a lock, so concurrent 401s trigger a single refresh. A refresh
 * rejected with 401 or 403 clears the session and fires the logged-out callback. toApiException
 * turns Retrofit and IO failures into ApiException with a status, code and message.
 */
package com.weldanix.courier.core

import com.weldanix.courier.BuildConfig
import com.weldanix.courier.core.model.ApiErrorBody
import com.weldanix.courier.core.model.Tokens
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit + OkHttp wiring: Bearer header, transparent 401 refresh, error mapping. */
class ApiClient(private val session: Session, private val onLoggedOut: () -> Unit) {

    val baseUrl: String = BuildConfig.API_URL.let { if (it.endsWith("/")) it else "$it/" }
    private val gson = Gson()
    private val lock = Any()
    /**
     * The refresh call uses this bare client, so it carries no stale bearer header and cannot
     * re-enter the authenticator; newBuilder below shares its connection pool.
     */
    private val plain = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    val http: OkHttpClient = plain.newBuilder()
        .addInterceptor { chain ->
            val token = session.accessToken
            val req = if (token != null)
                chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            else chain.request()
            chain.proceed(req)
        }
        .authenticator { _, response: Response ->
            // Never loop on auth endpoints; refresh once per 401 and retry.
            if (response.request.url.encodedPath.contains("/auth/")) return@authenticator null
            if (response.priorResponse != null) return@authenticator null // already retried once
            // The token that was rejected is passed on so refreshBlocking can tell whether another
            // thread already replaced it; returning null makes OkHttp hand the 401 back to the
            // caller.
            val used = response.request.header("Authorization")?.removePrefix("Bearer ")
            val fresh = refreshBlocking(used) ?: return@authenticator null
            response.request.newBuilder().header("Authorization", "Bearer $fresh").build()
        }
        .apply {
            // BASIC logs only request lines and response codes, not headers, so tokens stay out of
            // debug logs.
            if (BuildConfig.DEBUG) {
                addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
            }
        }
        .build()

    /** Single-flight token refresh on the plain client (never re-enters the authenticator). */
    fun refreshBlocking(usedToken: String?): String? = synchronized(lock) {
        // Example: two requests fail with token A; the first refreshes to B, the second then finds
        // B ≠ A and reuses it without a second refresh call.
        val current = session.accessToken
        // Another caller already refreshed the token.
        if (current != null && current != usedToken) return current
        // Without a refresh token there is nothing to try, and the original 401 surfaces.
        val rt = session.refreshToken ?: return null
        val body = gson.toJson(mapOf("refreshToken" to rt)).toRequestBody("application/json".toMediaType())
        val res = try {
            plain.newCall(
                Request.Builder().url(baseUrl + "api/v1/auth/refresh").post(body).build()
            ).execute()
        } catch (e: IOException) {
            // A network failure returns null but keeps the session, so an outage does not log the
            // courier out.
            return null
        }
        res.use {
            return if (it.isSuccessful) {
                val tokens = gson.fromJson(it.body!!.charStream(), Tokens::class.java)
                session.save(tokens.accessToken, tokens.refreshToken, tokens.user.id)
                tokens.accessToken
            } else {
                // Only 401 or 403 from the refresh endpoint ends the session; other codes, such as
                // 500, leave the tokens in place.
                if (it.code == 401 || it.code == 403) {
                    session.clear()
                    onLoggedOut()
                }
                null
            }
        }
    }

    val api: Api = Retrofit.Builder()
        .baseUrl(baseUrl + "api/v1/")
        .client(http)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(Api::class.java)

    /** Maps Retrofit/IO exceptions to ApiException carrying the server's code+message. */
    fun toApiException(e: Throwable): ApiException = when (e) {
        is ApiException -> e
        is HttpException -> {
            val raw = e.response()?.errorBody()?.string()
            val parsed = runCatching { gson.fromJson(raw, ApiErrorBody::class.java) }.getOrNull()
            // The server may send the message as a string or as a list, as with validation errors;
            // for example ["a","b"] yields "a".
            val msg = when (val m = parsed?.message) {
                is List<*> -> m.firstOrNull()?.toString()
                null -> null
                else -> m.toString()
            }
            // Falls back to a code such as "HTTP_404" and to HttpException's own message when the
            // body has neither.
            ApiException(e.code(), parsed?.code ?: "HTTP_${e.code()}", msg ?: e.message())
        }
        is IOException -> ApiException(0, "NETWORK", e.message ?: "No connection")
        else -> ApiException(-1, "UNKNOWN", e.message ?: e.toString())
    }
}
