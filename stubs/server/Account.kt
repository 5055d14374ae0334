// Part of the backend stand-in (see StubServer.kt): sign-up with an OTP, login, forgotten password.
package stubserver

import kotlin.random.Random

internal fun accountMethods(s: State): Map<String, Handler> {
    /** Sends (keeps) a fresh 4-digit code for [mobile] and returns it as the app reads it. */
    fun otp(mobile: String) = reply(true, "OTP sent to $mobile").apply {
        addProperty("otp", Random.nextInt(1000, 10000).toString().also { s.otps[mobile] = it })
    }
    return mapOf(
        "checklogin" to { req ->
            val mobile = req.str("mobile")
            if (s.userByMobile(mobile) != null) reply(false, "This mobile number is already registered") else otp(mobile)
        },
        // Creates the account once its mobile has been sent a code by checklogin.
        "apiuserregister" to { req ->
            val mobile = req.str("mobile")
            when {
                s.userByMobile(mobile) != null -> reply(false, "This mobile number is already registered")
                s.otps.remove(mobile) == null -> reply(false, "Please verify your mobile number first")
                else -> {
                    s.users.add(User(s.nextId(), req.str("user_name"), req.str("email"), mobile, req.str("password"), req.str("security_pin")))
                    reply(true, "Registered successfully, please login")
                }
            }
        },
        "apiuserlogin" to { req ->
            val user = s.userByMobile(req.str("mobile"))
            if (user == null || user.password != req.str("password")) reply(false, "Invalid login details")
            else reply(true, "Login successful").apply {
                addProperty("user_id", user.id)
                addProperty("user_name", user.name)
                addProperty("email", user.email)
                addProperty("mobile_no", s.seed.get("admin_mobile").asString)
                addProperty("mobile", user.mobile)
                addProperty("security_pin", user.pin)
            }
        },
        "apiforgetcheckmobile" to { req ->
            val mobile = req.str("mobile")
            if (s.userByMobile(mobile) == null) reply(false, "This mobile number is not registered") else otp(mobile)
        },
        // Sets a new password for a mobile that apiforgetcheckmobile has sent a code to.
        "apiforgetchangepassword" to { req ->
            val user = s.userByMobile(req.str("mobile"))
            when {
                user == null -> reply(false, "This mobile number is not registered")
                s.otps.remove(user.mobile) == null -> reply(false, "Please verify your mobile number first")
                else -> {
                    user.password = req.str("new_pass")
                    reply(true, "Password changed successfully, please login")
                }
            }
        }
    )
}
