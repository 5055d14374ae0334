// Stand-in for the com.scottyab.showhidepasswordedittext library (not served here): an EditText that
// masks what is typed (a number field stays numeric), used by the app as a plain EditText.
package com.scottyab.showhidepasswordedittext

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText

class ShowHidePasswordEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {

    init {
        inputType = if (inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_NUMBER) {
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }
}
