/*
 * Serializable wrapper carrying one string value named valuename.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class SinglepanaModel (val valuename:String): Serializable {
}
