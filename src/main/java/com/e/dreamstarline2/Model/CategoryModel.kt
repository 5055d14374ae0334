/*
 * Holds one category as three immutable strings; Serializable allows Java serialization.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class CategoryModel(val category_id:String,val category_name:String,val category_icon:String):Serializable {

}
