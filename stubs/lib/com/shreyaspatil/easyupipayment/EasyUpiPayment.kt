// Stand-in for the com.shreyaspatil.easyupipayment library (not served here). There is no UPI app here, so
// no money moves: startPayment() reports to the listener, on the main thread, that the payment was cancelled
// (not paid). Only a test's own call may choose another outcome, through nextOutcome.
package com.shreyaspatil.easyupipayment

import android.app.Activity
import android.os.Handler
import com.shreyaspatil.easyupipayment.listener.PaymentStatusListener
import com.shreyaspatil.easyupipayment.model.PaymentApp
import com.shreyaspatil.easyupipayment.model.TransactionDetails
import com.shreyaspatil.easyupipayment.model.TransactionStatus

class EasyUpiPayment private constructor(
    private val activity: Activity,
    private val transactionId: String,
    private val transactionRefId: String,
    private val amount: String
) {
    private var listener: PaymentStatusListener? = null

    fun setPaymentStatusListener(listener: PaymentStatusListener) {
        this.listener = listener
    }

    fun startPayment() {
        val outcome = nextOutcome
        nextOutcome = null
        Handler(activity.mainLooper).post {
            val statusListener = listener ?: return@post
            if (outcome == null) {
                statusListener.onTransactionCancelled()
            } else {
                statusListener.onTransactionCompleted(TransactionDetails(transactionId, transactionRefId, amount, outcome))
            }
        }
    }

    class Builder(private val activity: Activity) {
        private var payeeVpa = ""
        private var transactionId = ""
        private var transactionRefId = ""
        private var amount = ""

        /** Every app choice goes the same way here: there is no UPI app to open. */
        fun with(paymentApp: PaymentApp) = this
        fun setPayeeVpa(vpa: String) = apply { payeeVpa = vpa }
        fun setPayeeName(name: String) = this
        fun setTransactionId(id: String) = apply { transactionId = id }
        fun setTransactionRefId(refId: String) = apply { transactionRefId = refId }
        fun setDescription(description: String) = this
        fun setAmount(amount: String) = apply { this.amount = amount }

        fun build(): EasyUpiPayment {
            check(Regex("[^@\\s]+@[^@\\s]+").matches(payeeVpa)) { "Payee VPA is not valid: '$payeeVpa'" }
            check(transactionId.isNotBlank()) { "Transaction id is required" }
            check(Regex("\\d+\\.\\d{2}").matches(amount)) { "Amount must be a decimal like 500.00: '$amount'" }
            return EasyUpiPayment(activity, transactionId, transactionRefId, amount)
        }
    }

    companion object {
        /** The outcome of the next startPayment() (then back to null); null means cancelled, not paid. Tests only. */
        @JvmStatic
        var nextOutcome: TransactionStatus? = null
    }
}
