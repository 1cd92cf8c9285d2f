/*
 * Combines a base URL, an OkHttp client and a Gson converter into one Retrofit instance, built
 * when the provider is constructed.
 */
package app.network

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitProvider(url: String, client: OkHttpClient, gsonFactory: GsonConverterFactory) {

    val retrofit: Retrofit = Retrofit.Builder().run {
        baseUrl(url)
        client(client)
        addConverterFactory(gsonFactory)
        build()
    }
}
