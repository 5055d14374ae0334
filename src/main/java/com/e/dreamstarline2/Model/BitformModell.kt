/*
 * Matches BitformModel's mutable, serializable bid entry but adds pana; only bit_id is fixed once
 * built.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class BitformModell(
    val bit_id : String,
    var date: String,
    var session:String,
    var digits: String,
    var digitsclose:String,
    var points: String,
    var pana: String,

    ):Serializable
