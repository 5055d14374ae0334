/*
 * Immutable notice record, Java-serializable, holding a title, message and two date strings.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class NoticeModel (val notice_title:String,val notice_msg:String,val notice_date:String,val insert_date:String):
    Serializable {
}
