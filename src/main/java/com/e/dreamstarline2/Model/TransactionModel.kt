/*
 * Serializable record of one transaction, with amount and insert_date kept as plain, unparsed
 * strings.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class TransactionModel (
    val transaction_id:String,
    val amount:String,
    val transaction_type:String,
    val transaction_note:String,
    val transfer_note:String,
    val amount_status:String,
    val insert_date:String
) : Serializable
