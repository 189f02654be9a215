package com.pellevia.photoalbum.pelleviaUser.retrofitHelper

import android.content.Context
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import `in`.pellevia.app.skphotography.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Makes the APIInterface the request helpers send through: Retrofit with Gson and the RxJava 2
 * adapter, over an OkHttp client that puts the stored access token on every request as
 * "Authorization: Bearer <token>" (read when the request goes out, so a refreshed token is used at
 * once). The server's address is the base_url setting: the preference of that name when set, else
 * the string resource base_url. The helpers reach it as ApiClient.instance or ApiClient.api.
 */
object ApiClient {

    @JvmField
    val instance: ApiClient = this

    @JvmField
    val api: ApiClient = this

    const val baseUrlKey = "base_url"

    private var retrofit: Retrofit? = null
    private var retrofitContext: Context? = null

    /** The base URL the request paths ("register", "albums/update" ...) are relative to. */
    fun baseUrl(context: Context): String =
        PreferenceHelper.getString(context, baseUrlKey, context.getString(R.string.base_url))

    @Synchronized
    fun createApi(context: Context): APIInterface {
        val appContext = context.applicationContext
        val baseUrl = baseUrl(appContext)
        var client = retrofit
        if (client == null || retrofitContext !== appContext || client.baseUrl().toString() != baseUrl) {
            val http = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val token = PreferenceHelper.getString(appContext, "access_token", "")
                    val request = chain.request().newBuilder()
                    if (token.isNotEmpty()) {
                        request.header("Authorization", "Bearer $token")
                    }
                    chain.proceed(request.build())
                }
                .build()
            client = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(http)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            retrofit = client
            retrofitContext = appContext
        }
        return client!!.create(APIInterface::class.java)
    }

    fun getApi(context: Context): APIInterface = createApi(context)
}
