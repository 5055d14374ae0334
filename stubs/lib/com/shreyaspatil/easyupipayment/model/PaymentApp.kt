// Stand-in for the com.shreyaspatil.easyupipayment library (not served here): which UPI app is asked to pay.
package com.shreyaspatil.easyupipayment.model

enum class PaymentApp { GOOGLE_PAY, PHONE_PE, ALL }
