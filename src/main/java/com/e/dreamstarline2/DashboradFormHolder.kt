/*
 * Wraps a DashboradForm so the item-click listeners can reach its selection setters.
 */
package com.e.dreamstarline2

internal class DashboradFormHolder(val form: DashboradForm)
