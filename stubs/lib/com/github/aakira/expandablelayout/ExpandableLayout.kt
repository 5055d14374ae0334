// Stand-in for the com.github.aakira.expandablelayout library (not served here): a layout that opens and closes.
package com.github.aakira.expandablelayout

interface ExpandableLayout {
    /** Opens the layout if it is closed, closes it if it is open. */
    fun toggle()
}
