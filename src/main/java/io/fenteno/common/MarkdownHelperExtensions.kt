/*
 * Supports MarkdownHelper by telling which characters a backslash may escape, and by attaching a
 * tap-to-navigate link span. The JvmName annotation gives these functions the Java class name
 * MarkdownHelperKt.
 */
@file:JvmName("MarkdownHelperKt")

package io.fenteno.common

import android.graphics.Color
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import io.fenteno.ext.ActionType
import io.fenteno.views.presentation.models.Action
import kotlinx.coroutines.launch

/**
 * Besides the backslash itself, only these three characters are unescaped by
 * removeEscapeCharacters.
 */
internal fun Char.isMarkdownChar(): Boolean {
    return this == '*' || this == '_' || this == '~'
}

/**
 * Does nothing when text or url is null; text is only checked, not used.
 */
internal fun Spannable.setLinkSpan(text: String?, url: String?, start: Int, end: Int) {
    if (text != null && url != null) {
        val clickableSpan = object: ClickableSpan() {
            override fun onClick(widget: View) {
                // A tap launches a navigate Action with the URL on fentenoScope and returns at
                // once.
                fentenoScope.launch {
                    val action = Action(ActionType.navigate, url = url)
                    action.start()
                }
            }

            // Sets fully transparent link and background colours and skips the default styling, so
            // the underline comes only from the UnderlineSpan added below.
            override fun updateDrawState(ds: TextPaint) {
                ds.linkColor = Color.parseColor("#00FFFFFF")
                ds.bgColor = Color.parseColor("#00FFFFFF")
            }
        }
        this.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
