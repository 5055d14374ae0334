/*
 * Serializable holder for one subcategory, linked to its parent through category_id.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class SubCategoryModel (
    val sub_category_id:String,
    val category_id:String,
    val sub_category_name:String,
    val sub_category_icon:String
) : Serializable
