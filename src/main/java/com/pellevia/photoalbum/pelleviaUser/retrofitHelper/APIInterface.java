/*
 * Retrofit interface for the two POST shapes the request helpers use, each taking a full URL per
 * call: form fields for ApiRequestHelper and a JSON body for JsonApiRequestHelper. Both return the
 * raw Response, so callers read the status and body themselves.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

@Keep
public interface APIInterface {
    
    @FormUrlEncoded
    @POST
    Observable<Response<ResponseBody>> postRequest(@Url
    String url, @FieldMap
    Map<String, String> body);
    
    @POST
    Observable<Response<ResponseBody>> postJson(@Url
    String url, @Body
    JsonObject jsonBody);
}
