// Stand-in for the hani.momanii.supernova_emoji_library library (not served here): the chat's message
// field, a plain EditText; emoji typed from the keyboard are drawn by the platform.
package hani.momanii.supernova_emoji_library.Helper

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class EmojiconEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs)
