/*
 * Holds one chat reply as five immutable strings, with the date kept as unparsed text.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class ChatMessage(val support_id:String,val reply:String,val file:String,val insert_date:String,val reply_type:String):Serializable
