// Stand-in for the OneSignal push SDK (see OneSignal.kt): the device's push subscription, never registered here.
package com.onesignal

class OSPermissionSubscriptionState {
    val subscriptionStatus = OSSubscriptionState()
}

class OSSubscriptionState {
    /** The push subscription (player) id; null until registered, which never happens here. */
    val userId: String? = null
}
