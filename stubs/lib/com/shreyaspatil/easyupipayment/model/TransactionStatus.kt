// Stand-in for the com.shreyaspatil.easyupipayment library (not served here): how a completed UPI transaction ended.
package com.shreyaspatil.easyupipayment.model

enum class TransactionStatus { SUCCESS, FAILURE, SUBMITTED }
