/*
 * Carries one add-funds record, with every field, amount and date included, kept as an untyped
 * string.
 */
package com.e.dreamstarline2.Model

data class AddfundsModel(
    val id: String,
    val user_id: String,
    val amount: String,
    val tx_request_number: String,
    val txn_id: String,
    val txn_ref: String,
    val insert_date: String,
    val fund_status: String,
    val deposit_type: String,
    val reject_remark: String,


)
