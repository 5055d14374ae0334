/*
 * Holds one withdrawal request as immutable non-null Strings, amount and insert date included, and
 * is java.io Serializable.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

/**
 * Bank, account and three wallet phone-number fields all sit in one record whatever the
 * payment_method.
 */
data class WithdrawTransactionModel(
    val request_amount: String,
    val request_number: String,
    val request_status: String,
    val payment_method: String,
    val bank_name: String,
    val branch_address: String,
    val ac_holder_name: String,
    val ac_number: String,
    val ifsc_code: String,
    val paytm_number: String,
    val google_pay_number: String,
    val phone_pay_number: String,
    val remark: String,
    val payment_receipt: String,
    val insert_date: String
) : Serializable
