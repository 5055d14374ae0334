// Stand-in for the com.github.aakira.expandablelayout library (not served here): told before a layout opens or closes.
package com.github.aakira.expandablelayout

interface ExpandableLayoutListener {
    fun onPreOpen()
    fun onPreClose()
}

/** Does nothing on either event; override the one needed. */
open class ExpandableLayoutListenerAdapter : ExpandableLayoutListener {
    override fun onPreOpen() {}
    override fun onPreClose() {}
}
