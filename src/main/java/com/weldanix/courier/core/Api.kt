/*
 * Declares the courier HTTP endpoints as Retrofit suspend functions; paths are relative to the
 * "api/v1/" base set in ApiClient. Every call passes through ApiClient's bearer interceptor and
 * 401-refresh authenticator, except paths under auth/, which are never retried. A non-2xx response
 * throws HttpException, and callers turn it into ApiException with ApiClient.toApiException.
 */
package com.weldanix.courier.core

import com.weldanix.courier.core.model.CurrentOrder
import com.weldanix.courier.core.model.DocInfo
import com.weldanix.courier.core.model.Me
import com.weldanix.courier.core.model.Order
import com.weldanix.courier.core.model.OrderList
import com.weldanix.courier.core.model.OtpSent
import com.weldanix.courier.core.model.Today
import com.weldanix.courier.core.model.Tokens
import com.weldanix.courier.core.model.VehicleClass
import com.weldanix.courier.core.model.WalletInfo
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface mirroring the courier slice of /api/v1.
 */
interface Api {

    // --- auth ---
    @POST("auth/otp/request")
    suspend fun requestOtp(@Body body: Map<String, String>): OtpSent

    /**
     * Returns the same Tokens shape that refreshBlocking parses from auth/refresh.
     */
    @POST("auth/otp/verify")
    suspend fun verifyOtp(@Body body: Map<String, String>): Tokens

    // --- profile / state ---
    @GET("courier/me")
    suspend fun me(): Me

    @PUT("courier/profile")
    suspend fun saveProfile(@Body body: Map<String, @JvmSuppressWildcards Any?>): Map<String, Boolean>

    @GET("courier/vehicle-classes")
    suspend fun vehicleClasses(): List<VehicleClass>

    @Multipart
    @POST("courier/documents/{type}")
    suspend fun uploadDocument(
        @Path("type") type: String,
        @Part file: MultipartBody.Part,
    ): DocInfo

    @POST("courier/submit")
    suspend fun submit(): Map<String, String>

    @POST("courier/online")
    suspend fun setOnline(@Body body: Map<String, @JvmSuppressWildcards Any>): Map<String, Boolean>

    /**
     * Returns no body; the coordinate key names come from the caller's map.
     */
    @POST("courier/location")
    suspend fun location(@Body body: Map<String, Double>)

    // --- orders / earnings ---
    @GET("courier/orders/offers")
    suspend fun offers(): OrderList

    @GET("courier/orders/current")
    suspend fun current(): CurrentOrder

    @POST("courier/orders/{id}/accept")
    suspend fun accept(@Path("id") id: String): Order

    @POST("courier/orders/{id}/decline")
    suspend fun decline(@Path("id") id: String): Map<String, Boolean>

    @POST("courier/orders/{id}/pickup")
    suspend fun pickup(@Path("id") id: String): Order

    @POST("courier/orders/{id}/arrive")
    suspend fun arrive(@Path("id") id: String): Order

    @POST("courier/orders/{id}/release")
    suspend fun release(@Path("id") id: String, @Body body: Map<String, String>): Map<String, Boolean>

    /**
     * Retrofit skips a null note part, so a proof can be sent with only the file.
     */
    @Multipart
    @POST("courier/orders/{id}/proof")
    suspend fun proof(
        @Path("id") id: String,
        @Part("note") note: RequestBody?,
        @Part file: MultipartBody.Part,
    ): Map<String, Boolean>

    @POST("courier/orders/{id}/deliver")
    suspend fun deliver(@Path("id") id: String, @Body body: Map<String, String>): Order

    @GET("courier/stats/today")
    suspend fun today(): Today

    /**
     * The Kotlin default fills in page = 1 at the call site, so the query parameter is always
     * sent.
     */
    @GET("courier/wallet")
    suspend fun wallet(@Query("page") page: Int = 1): WalletInfo

    @GET("courier/orders")
    suspend fun history(): OrderList

    @GET("courier/orders/{id}")
    suspend fun order(@Path("id") id: String): Order
}
