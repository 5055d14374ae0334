/*
 * Serializable record of one winning-history entry; amount and wining_date are held as plain
 * strings.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class WinningHistoryModel(
    val amount:String,
    val transaction_type:String,
    val transaction_note:String,
    val amount_status:String,
    val tx_request_number:String,
    val wining_date:String
): Serializable
