// Stand-in for the OneSignal push SDK (com.onesignal:OneSignal:3.16.1 is served, but its Firebase dependency
// range does not resolve here and it needs Google Play services, which Robolectric lacks). Nothing registers
// for push here, so there is never a subscription id.
package com.onesignal

object OneSignal {
    @JvmStatic
    fun getPermissionSubscriptionState(): OSPermissionSubscriptionState = OSPermissionSubscriptionState()
}
