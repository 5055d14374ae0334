/*
 * Serializable notification pairing message text with its insert date string.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class NotificationModel(val msg:String,val insert_date:String):Serializable {
}
