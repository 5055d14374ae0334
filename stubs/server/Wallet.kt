// Part of the backend stand-in (see StubServer.kt): wallet balance and movements, UPI deposits (fund requests) and
// their payment slips, withdrawal requests, transfers between users. Limits and the admin's payee come from seed "wallet".
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.Color

/** Keys of a movement's details that TransactionHistory reads by amount_status; filled from Txn.extra, else "". */
private val TXN_DETAILS = listOf("fund_payment_receipt", "payment_receipt", "payment_method", "bank_name", "branch_address",
    "ac_holder_name", "ac_number", "ifsc_code", "paytm_number", "google_pay_number", "phone_pay_number", "remark",
    "game_name", "pana", "session", "digits", "closedigits")

/** User.details keys of each withdrawal method: payment_method type, name shown, the number's key. */
private val METHODS = listOf(Triple("1", "Bank Account", "ac_number"), Triple("2", "PayTM", "paytm_number"),
    Triple("3", "Google Pay", "google_pay_number"), Triple("4", "PhonePe", "phone_pay_number"))

private fun JsonObject.txt(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""

private fun array(items: List<JsonObject>) = JsonArray().apply { items.forEach { add(it) } }

/** What the admin does to a pending withdrawal: pays it and leaves a receipt, an image (the details show it, the receipt page loads it). */
internal fun approveWithdrawal(s: State, request: JsonObject) {
    val name = "receipt_${request.txt("request_id")}.png"
    s.files[name] = solidPng("#FFFFFF") {
        color = Color.BLACK
        drawString("Withdrawal ${request.txt("request_number")}", 16, 48)
        drawString("${request.txt("request_amount")} points paid.", 16, 80)
    }
    request.addProperty("request_status", "2")
    request.addProperty("remark", "Paid")
    request.addProperty("payment_receipt", s.url("files/$name"))
}

internal fun walletMethods(s: State): Map<String, Handler> {
    val seed = s.seed.getAsJsonObject("wallet")
    fun int(key: String) = seed.get(key).asInt
    fun funds(u: User) = s.list("fund_requests").filter { it.txt("user_id") == u.id }.reversed()
    fun withdrawals(u: User) = s.list("withdrawals").filter { it.txt("user_id") == u.id }.reversed()
    fun held(u: User) = withdrawals(u).filter { it.txt("request_status") == "0" }.sumOf { it.txt("request_amount").toInt() }
    fun row(t: Txn) = JsonObject().apply {
        addProperty("transaction_id", t.id)
        addProperty("amount", t.amount.toString())
        addProperty("transaction_type", t.type)
        addProperty("transaction_note", t.note)
        addProperty("transfer_note", t.transferNote)
        addProperty("amount_status", t.amountStatus)
        addProperty("insert_date", t.date.format(State.DATE_TIME))
    }
    fun limits(o: JsonObject) = o.apply {
        addProperty("min_amt", int("min_deposit").toString())
        addProperty("max_amt", int("max_deposit").toString())
        listOf("other_upi_option", "google_upi_option", "phone_upi_option").forEach { addProperty(it, seed.txt(it)) }
    }
    return mapOf(
        "apiuserwalletbalance" to { req ->
            s.withUser(req) { u ->
                reply(true, "Wallet").apply {
                    addProperty("wallet_amt", u.wallet.toString())
                    addProperty("hold_amt", held(u).toString())
                }
            }
        },
        // One reply for the three tabs: all movements, the ins ("1") and the outs ("2"), newest first.
        "apiwallettransactionhistory" to { req ->
            s.withUser(req) { u ->
                val mine = s.txns.filter { it.userId == u.id }.reversed()
                if (mine.isEmpty()) return@withUser reply(false, "No transactions yet")
                reply(true, "Transactions").apply {
                    add("transaction_history", array(mine.map(::row)))
                    add("in_history", array(mine.filter { it.type == "1" }.map(::row)))
                    add("out_history", array(mine.filter { it.type == "2" }.map(::row)))
                }
            }
        },
        "apiviewwallettransactionhistory" to { req ->
            s.withUser(req) { u ->
                val t = s.txns.find { it.id == req.str("transaction_id") && it.userId == u.id }
                    ?: return@withUser reply(false, "Transaction not found")
                reply(true, "Transaction").apply {
                    add("transaction_Data", array(listOf(row(t).apply {
                        addProperty("tx_request_number", t.extra.txt("tx_request_number").ifEmpty { t.id })
                        TXN_DETAILS.forEach { addProperty(it, t.extra.txt(it)) }
                    })))
                }
            }
        },
        "apigetdepositlist" to { req ->
            s.withUser(req) { u ->
                val list = funds(u)
                if (list.isEmpty()) reply(false, "No deposits yet")
                else reply(true, "Deposits").apply {
                    add("result", array(list.map { f ->
                        JsonObject().apply {
                            addProperty("id", f.txt("fund_request_id"))
                            listOf("user_id", "tx_request_number", "txn_id", "txn_ref", "insert_date", "fund_status", "deposit_type", "reject_remark")
                                .forEach { addProperty(it, f.txt(it)) }
                            addProperty("amount", f.txt("request_amount"))
                        }
                    }))
                }
            }
        },
        // A paid UPI deposit: recorded as the user's latest fund request, approved at once, the amount credited.
        "apiaddmoneyviaupi" to { req ->
            s.withUser(req) { u ->
                val amount = req.str("amount").toIntOrNull() ?: 0
                when {
                    amount < int("min_deposit") || amount > int("max_deposit") ->
                        reply(false, "minimum point ${int("min_deposit")} and Maximum point ${int("max_deposit")}")
                    req.str("txn_id").isEmpty() || s.list("fund_requests").any { it.txt("txn_id") == req.str("txn_id") } ->
                        reply(false, "Invalid transaction")
                    else -> {
                        val id = s.nextId()
                        val f = JsonObject().apply {
                            addProperty("fund_request_id", id)
                            addProperty("user_id", u.id)
                            addProperty("request_amount", amount.toString())
                            addProperty("request_number", "FR$id")
                            addProperty("tx_request_number", "FR$id")
                            addProperty("txn_id", req.str("txn_id"))
                            addProperty("txn_ref", req.str("txn_ref"))
                            addProperty("request_status", "2")
                            addProperty("fund_status", "1")
                            addProperty("deposit_type", "1")
                            addProperty("reject_remark", "")
                            addProperty("fund_payment_receipt", "")
                            addProperty("insert_date", s.now().format(State.DATE_TIME))
                        }
                        s.list("fund_requests").add(f)
                        s.move(u, amount, "1", "Add Money via UPI", "1", extra = f)
                        reply(true, "$amount points added to your wallet")
                    }
                }
            }
        },
        // Multipart: fund_request_id and the file part payment_slip, kept and served as the request's receipt.
        "editfundpayment" to { req ->
            val f = s.list("fund_requests").find { it.txt("fund_request_id") == req.str("fund_request_id") }
            val slip = req.files["payment_slip"]
            when {
                f == null -> reply(false, "Fund request not found")
                slip == null || slip.isEmpty() -> reply(false, "Please choose the payment slip")
                else -> {
                    val name = "slip_${f.txt("fund_request_id")}_${s.nextId()}.jpg"
                    s.files[name] = "image/jpeg" to slip
                    f.addProperty("fund_payment_receipt", s.url("files/$name"))
                    reply(true, "Payment slip uploaded successfully")
                }
            }
        },
        "apiadminbankdetails" to { _ ->
            reply(true, "Bank details").apply { add("bank_details", array(listOf(seed.getAsJsonObject("admin_bank")))) }
        },
        "apilastfundrequestdetail" to { req ->
            val last = s.user(req)?.let { funds(it).firstOrNull() }
            limits(if (last == null) reply(false, "No fund request yet") else reply(true, "Last fund request").apply {
                add("last_req_detail", array(listOf(JsonObject().apply {
                    listOf("fund_request_id", "request_amount", "request_number", "request_status", "insert_date")
                        .forEach { addProperty(it, last.txt(it)) }
                })))
            })
        },
        "apifundrequesthistory" to { req ->
            s.withUser(req) { u ->
                val list = funds(u)
                if (list.isEmpty()) reply(false, "No fund requests yet")
                else reply(true, "Fund requests").apply {
                    add("fund_req_history", array(list.map { f ->
                        JsonObject().apply {
                            listOf("fund_request_id", "request_amount", "request_number", "request_status", "fund_payment_receipt", "insert_date")
                                .forEach { addProperty(it, f.txt(it)) }
                        }
                    }))
                }
            }
        },
        // The methods the user saved (bank account, PayTM, Google Pay, PhonePe), each with its number.
        "apiuserpaymentmethodlist" to { req ->
            val details = s.user(req)?.details ?: JsonObject()
            reply(true, "Payment methods").apply {
                addProperty("min_amt", int("withdraw_min").toString())
                add("result", array(METHODS.filter { details.txt(it.third).isNotEmpty() }.map { (type, name, key) ->
                    JsonObject().apply {
                        addProperty("name", name)
                        addProperty("value", details.txt(key))
                        addProperty("type", type)
                    }
                }))
            }
        },
        // The amount leaves the wallet at once and is held while the request is pending.
        "apiuserwithdrawfundrequest" to { req ->
            s.withUser(req) { u ->
                val amount = req.str("request_amount").toIntOrNull() ?: 0
                val method = METHODS.find { it.first == req.str("payment_method") && u.details.txt(it.third).isNotEmpty() }
                when {
                    withdrawals(u).any { it.txt("request_status") == "0" } -> reply(false, "your request is already pending.")
                    method == null -> reply(false, "Please select your payment method")
                    amount < int("withdraw_min") -> reply(false, "Minimum Points must be greater then ${int("withdraw_min")}")
                    amount > u.wallet -> reply(false, "Insufficient points in your wallet")
                    else -> {
                        val id = s.nextId()
                        val w = JsonObject().apply {
                            addProperty("request_id", id)
                            addProperty("user_id", u.id)
                            addProperty("request_amount", amount.toString())
                            addProperty("request_number", "WR$id")
                            addProperty("tx_request_number", "WR$id")
                            addProperty("request_status", "0")
                            addProperty("payment_method", method.first)
                            listOf("bank_name", "branch_address", "ac_holder_name", "ac_number", "ifsc_code", "paytm_number",
                                "google_pay_number", "phone_pay_number").forEach { addProperty(it, u.details.txt(it)) }
                            addProperty("remark", "")
                            addProperty("payment_receipt", "")
                            addProperty("insert_date", s.now().format(State.DATE_TIME))
                        }
                        s.list("withdrawals").add(w)
                        s.move(u, amount, "2", "Withdraw Request (${method.second})", "2", extra = w)
                        reply(true, "Your withdrawal request of $amount points has been sent")
                    }
                }
            }
        },
        "apiuserwithdrawtransactionhistory" to { req ->
            val list = s.user(req)?.let(::withdrawals) ?: emptyList()
            (if (list.isEmpty()) reply(false, "No withdrawal requests yet")
            else reply(true, "Withdrawal requests").apply { add("withdrawdata", array(list)) })
                .apply { addProperty("last_request_status", list.firstOrNull()?.txt("request_status") ?: "") }
        },
        "apicheckuserfortransferamt" to { req ->
            val u = s.userByMobile(req.str("mobile_no"))
            if (u == null) reply(false, "User not registered") else reply(true, "User found").apply { addProperty("user_name", u.name) }
        },
        "apiusertransferwalletbalance" to { req ->
            s.withUser(req) { u ->
                val to = s.userByMobile(req.str("mobile_no"))
                val amount = req.str("amount").toIntOrNull() ?: 0
                when {
                    to == null -> reply(false, "User not registered")
                    to == u -> reply(false, "You can't send point to your own account")
                    amount < int("transfer_min") -> reply(false, "Minimum Points must be greater then ${int("transfer_min")}")
                    amount > u.wallet -> reply(false, "Insufficient points in your wallet")
                    else -> {
                        val note = req.str("transfer_note")
                        s.move(u, amount, "2", "Transfer to ${to.name} (${to.mobile})", "3", note)
                        s.move(to, amount, "1", "Received from ${u.name} (${u.mobile})", "3", note)
                        reply(true, "$amount points sent to ${to.name}")
                    }
                }
            }
        },
    )
}
