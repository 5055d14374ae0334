// Stand-in for the com.shreyaspatil.easyupipayment library (not served here): the result of a completed UPI transaction.
package com.shreyaspatil.easyupipayment.model

data class TransactionDetails(
    val transactionId: String,
    val transactionRefId: String,
    val amount: String,
    val transactionStatus: TransactionStatus
)
