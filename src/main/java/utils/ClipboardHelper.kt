/*
 * Puts text on the system clipboard as plain text, through the application context, with the same
 * string as the clip's label and its content.
 */
package utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.brivevo.service.pro.AppClass

object ClipboardHelper {
    fun copy(text: String) {
        val clipboard = AppClass.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }
}
