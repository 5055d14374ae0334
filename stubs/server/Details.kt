// Part of the backend stand-in (see StubServer.kt): profile, password, bank and UPI details, address.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The keys of a user's payment details (bank and UPI numbers), kept in User.details. */
internal val PAYMENT_KEYS = listOf("bank_name", "branch_address", "ac_holder_name", "ac_number", "ifsc_code",
    "paytm_number", "google_pay_number", "phone_pay_number")

/**
 * Builds the handler map for these methods. Most handlers run inside s.withUser, whose block gets
 * the User that the changes are made on.
 */
internal fun detailMethods(s: State): Map<String, Handler> {
    // Gives null when the seed has no state with that id.
    fun state(id: String) = s.seed.getAsJsonArray("states").map { it.asJsonObject }.find { it.get("state_id").asString == id }
    // Gives an empty list for an unknown state id.
    fun districts(stateId: String) = s.seed.getAsJsonArray("districts").map { it.asJsonObject }.filter { it.get("state_id").asString == stateId }
    // A key the object lacks reads as "", so callers never get null.
    fun text(d: JsonObject, key: String) = d.get(key)?.asString ?: ""
    return mapOf(
        "apigetprofile" to { req ->
            s.withUser(req) { u ->
                reply(true, "Profile").apply {
                    // The app reads the profile as a one-element array.
                    add("profile", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("user_name", u.name)
                            addProperty("email", u.email)
                            addProperty("mobile", u.mobile)
                            addProperty("wallet_balance", u.wallet.toString())
                        })
                    })
                }
            }
        },
        "apiprofileupdate" to { req ->
            s.withUser(req) { u ->
                u.name = req.str("user_name")
                // Name and email are stored as sent, with no check on either.
                u.email = req.str("email")
                reply(true, "Profile updated successfully")
            }
        },
        "apichangepassword" to { req ->
            s.withUser(req) { u ->
                if (u.password != req.str("old_pass")) reply(false, "Old password is wrong")
                else reply(true, "Password changed successfully").also { u.password = req.str("new_pass") }
            }
        },
        // Bank and UPI numbers together, one entry once any is saved.
        "apigetuserpaymentdetails" to { req ->
            s.withUser(req) { u ->
                val saved = PAYMENT_KEYS.any { u.details.has(it) }
                // Example: with only google_pay_number saved, one entry comes back with that
                // number and "" for the other seven keys. With nothing saved, the array is empty.
                reply(true, "Payment details").apply {
                    add("payment_details", JsonArray().apply {
                        if (saved) add(JsonObject().apply {
                            // The user id doubles as bank_detail_id, because there is at most one
                            // entry.
                            addProperty("bank_detail_id", u.id)
                            PAYMENT_KEYS.forEach { addProperty(it, text(u.details, it)) }
                        })
                    })
                }
            }
        },
        "apiadduserbankdetails" to { req ->
            s.withUser(req) { u ->
                PAYMENT_KEYS.take(5).forEach { u.details.addProperty(it, req.str(it)) }
                // Only the first five PAYMENT_KEYS, bank_name through ifsc_code, were just
                // overwritten from the request; the three UPI numbers stay as they were.
                reply(true, "Bank details saved successfully")
            }
        },
        // upi_type "1" PayTM, "2" Google Pay, "3" PhonePe: the number sent in the matching field.
        "apiadduserupidetails" to { req ->
            s.withUser(req) { u ->
                val (field, key) = when (req.str("upi_type")) {
                    "1" -> "paytm_no" to "paytm_number"
                    "2" -> "google_pay_no" to "google_pay_number"
                    "3" -> "phon_pay_no" to "phone_pay_number"
                    else -> return@withUser reply(false, "Unknown UPI type")
                }
                // Only the length is checked: the value must be exactly 10 characters.
                if (req.str(field).length != 10) return@withUser reply(false, "Please enter a valid 10 digit number")
                // The request field and the stored key differ, e.g. paytm_no is kept as
                // paytm_number.
                u.details.addProperty(key, req.str(field))
                reply(true, "Number saved successfully")
            }
        },
        "apigetuseraddress" to { req ->
            s.withUser(req) { u ->
                val a = u.details.getAsJsonObject("address") ?: return@withUser reply(false, "No address saved yet")
                // The state and district names are looked up in the seed each time they are read.
                // apiadduseraddress stores only ids it found there, so both lookups expect a
                // match.
                reply(true, "Address").apply {
                    add("user_address", JsonArray().apply {
                        // The copy keeps the looked-up names out of the stored address.
                        add(a.deepCopy().apply {
                            addProperty("state_name", text(state(text(a, "state_id"))!!, "state_name"))
                            addProperty("district_name", text(districts(text(a, "state_id")).first { text(it, "district_id") == text(a, "district_id") }, "district_name"))
                        })
                    })
                }
            }
        },
        "apigetstate" to { _ ->
            JsonObject().apply { add("states", s.seed.getAsJsonArray("states").deepCopy()) }
        },
        "apigetdistrict" to { req ->
            JsonObject().apply {
                // Each district gives only its name and id. An unknown state_id gives an empty
                // array.
                add("district", JsonArray().apply {
                    districts(req.str("state_id")).forEach { d -> add(JsonObject().apply {
                        addProperty("district_name", text(d, "district_name"))
                        addProperty("district_id", text(d, "district_id"))
                    }) }
                })
            }
        },
        "apiadduseraddress" to { req ->
            s.withUser(req) { u ->
                val stateId = req.str("state_id")
                when {
                    // The state is checked before the district.
                    state(stateId) == null -> reply(false, "Please select your state")
                    // The district must belong to the chosen state. A valid district id from
                    // another state still gets this reply.
                    districts(stateId).none { text(it, "district_id") == req.str("district_id") } -> reply(false, "Please select your district")
                    else -> {
                        // The new address replaces any earlier one whole. Its six fields are
                        // stored as sent.
                        u.details.add("address", JsonObject().apply {
                            listOf("state_id", "district_id", "flat_ploat_no", "address_lane_1", "address_lane_2", "pin_code")
                                .forEach { addProperty(it, req.str(it)) }
                        })
                        reply(true, "Address saved successfully")
                    }
                }
            }
        }
    )
}
