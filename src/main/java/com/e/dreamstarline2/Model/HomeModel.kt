/*
 * Carries one game's times, results, message and chart URL as nine strings; callers must parse the
 * times and results themselves.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class HomeModel(
        val game_id:String,
        val game_name:String,
        val open_time:String,
        val close_time:String,
        val msg:String,
        val msg_status:String,
        val open_result:String,
        val close_result:String,
        val game_chart_url:String
):Serializable
