/*
 * Serializable category record: id, name, icon and insert date, all strings.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class PaperCategoryModel(val category_id:String,val category_name:String,val category_icon:String,val insert_date:String):
    Serializable {
}
