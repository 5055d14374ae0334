/*
 * Read-only bid history entry: every field, points and bid_date included, is a non-null String.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class disawarbidhistoryModel(
    val game_name: String,
    val pana: String,
    val session: String,
    val digits: String,
    val closedigits: String,
    val points: String,
    val bid_tx_id: String,
    val bid_date: String
) : Serializable
