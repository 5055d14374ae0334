/*
 * Immutable record of one win-history entry with every field a string; Serializable lets it travel
 * in an Intent or a Bundle.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class disawarwinhistoryModel(
    val amount: String,
    val transaction_type: String,
    val transaction_note: String,
    val amount_status: String,
    val tx_request_number: String,
    val wining_date: String,
    val game_name: String,
    val pana: String,
    val session: String,
    val digits: String,
    val closedigits: String
) : Serializable
