// Stand-in for the com.shreyaspatil.easyupipayment library (not served here): told how a payment ended.
package com.shreyaspatil.easyupipayment.listener

import com.shreyaspatil.easyupipayment.model.TransactionDetails

interface PaymentStatusListener {
    fun onTransactionCompleted(transactionDetails: TransactionDetails)
    fun onTransactionCancelled()
}
