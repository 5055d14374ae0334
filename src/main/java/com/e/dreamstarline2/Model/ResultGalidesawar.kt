/*
 * Gson-mapped game result record in which each @SerializedName binds a snake_case JSON key to a
 * camelCase property. Properties can be renamed without breaking parsing as long as the annotation
 * strings stay unchanged. Only msgStatus is an Int, and every other field, including both result
 * and time values, is a String.
 */
package com.e.dreamstarline2.Model

import com.google.gson.annotations.SerializedName

data class ResultGalidesawar(
    @SerializedName("close_result")
    val closeResult: String,
    @SerializedName("close_time")
    val closeTime: String,
    @SerializedName("game_id")
    val gameId: String,
    @SerializedName("game_name")
    val gameName: String,
    @SerializedName("game_name_hindi")
    val gameNameHindi: String,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("msg_status")
    val msgStatus: Int,
    @SerializedName("open_result")
    val openResult: String,
    @SerializedName("open_time")
    val openTime: String,
    @SerializedName("open_time_sort")
    val openTimeSort: String
)
