package app.network

import com.talretra.client.bean.BaseNet
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface CalendarApiService {

    @FormUrlEncoded
    @POST
    fun postFeedback(@Url url: String, @Field("content") content: String): Call<BaseNet>
}
