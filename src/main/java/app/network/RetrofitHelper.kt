/*
 * Builds one shared calendar API service the first time this object is used and hands it out
 * through getApiService. createService builds an OkHttp client with 30-second timeouts and an
 * interceptor that adds version, app code and system type query parameters to every request. In
 * debug builds a body-level logging interceptor is added after it, so the logged URLs already
 * carry those parameters. RetrofitProvider then combines the client with a Gson converter.
 */
package app.network

import app.config.AppConfig
import app.config.BuildConfig
import com.orhanobut.logger.Logger

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

object RetrofitHelper {

    private const val TAG = "RetrofitHelper"

    private const val CONNECT_TIMEOUT = 30L
    private const val READ_TIMEOUT = 30L
    private const val WRITE_TIMEOUT = 30L

    /**
     * Set up eagerly with the object, so the base URL and debug flag are read only once; later
     * changes do not rebuild the client.
     */
    private val apiService: CalendarApiService = createService(AppConfig.baseUrl(), CalendarApiService::class.java)

    private fun createRetrofit(baseUrl: String): Retrofit {
        val builder = OkHttpClient().newBuilder().apply {
            connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            addInterceptor { chain -> addCommonParams(chain) }

            if (AppConfig.isDebug()) {
                val interceptor = HttpLoggingInterceptor { msg -> logMessage(msg) }
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                addInterceptor(interceptor)
            }
        }
        val okHttpClient: OkHttpClient = builder.build()
        val gsonConverterFactory: GsonConverterFactory = GsonConverterFactory.create()
        val retrofitProvider: RetrofitProvider = RetrofitProvider(baseUrl, okHttpClient, gsonConverterFactory)
        return retrofitProvider.retrofit
    }

    // 为每个请求追加公共查询参数
    private fun addCommonParams(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val url: HttpUrl = request.url().newBuilder()
                .addQueryParameter("version", BuildConfig.versionName)
                .addQueryParameter("appCode", "ZangLi")
                .addQueryParameter("sysType", "1")
                .build()
        // The request is rebuilt with the extended URL; the builder keeps its method, headers and
        // body.
        return chain.proceed(request.newBuilder().url(url).build())
    }

    private fun logMessage(message: String) {
        // Only request and response start lines and JSON bodies reach the logger; header and other
        // lines are dropped.
        if (message.startsWith("<--") || message.startsWith("-->")) {
            Logger.d(message)
        } else {
            if (message.startsWith("{")) {
                Logger.json(message)
            }
        }
    }

    private fun <T: Any> createService(baseUrl: String, service: Class<T>): T {
        val retrofit: Retrofit = createRetrofit(baseUrl)
        return retrofit.create(service)
    }

    fun getApiService(): CalendarApiService {
        return apiService
    }
}
