/*
 * Records one fund request as six Serializable strings; amount and date stay unparsed text.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class FundHistoryModel(
    val fund_request_id:String,
    val request_amount:String,
    val request_number:String,
    val request_status:String,
    val fund_payment_receipt:String,
    val insert_date:String
):Serializable
