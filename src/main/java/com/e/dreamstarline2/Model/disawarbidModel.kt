/*
 * Bid record: bit_id is fixed, while the other five fields are mutable vars.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class disawarbidModel(
    val bit_id: String,
    var date: String,
    var session: String,
    var digits: String,
    var digitsclose: String,
    var points: String
) : Serializable
