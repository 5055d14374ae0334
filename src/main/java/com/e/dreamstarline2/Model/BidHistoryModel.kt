/*
 * Holds one past bid as read-only strings and implements Serializable so Java object serialization
 * can write it.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class BidHistoryModel(
    val game_name: String,
    val pana: String,
    val session: String,
    val digits: String,
    val closedigits: String,
    val points: String,
    val bid_tx_id: String,
    val bid_date: String


):Serializable
