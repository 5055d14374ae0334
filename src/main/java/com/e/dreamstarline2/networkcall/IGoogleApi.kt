package com.e.dreamstarline2.networkcall

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The support chat's methods, POSTed like ApiService's to the path of their own name. */
interface IGoogleApi {
    @POST("apigetchatapp")
    fun apigetchatapp(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetchatquestion")
    fun apigetchatquestion(@Body body: JsonObject): Call<JsonObject>

    @POST("apicleanchat")
    fun apicleanchat(@Body body: JsonObject): Call<JsonObject>
}
