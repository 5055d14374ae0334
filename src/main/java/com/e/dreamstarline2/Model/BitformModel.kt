/*
 * Holds one bid form entry whose fields, except bit_id, can be changed after construction; it is
 * Serializable.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class BitformModel(
    val bit_id : String,
    var date: String,
    var session:String,
    var digits: String,
    var digitsclose:String,
    var points: String,


    ):Serializable
