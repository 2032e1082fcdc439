/*
 * Binds a text asset either to a TextView, by setting its text, or to a RichTextView, through
 * richText. In both cases the base attach stores the view and installs the click handler.
 */
package tv.melsadex.sdk.core.components

import adcore.AdCoreRef
import android.widget.TextView
import tv.melsadex.sdk.core.model.TextAsset
import tv.melsadex.sdk.renderer.RichTextView

class TextComponent(
    private val textAsset: TextAsset,
    adCore: AdCoreRef
) : AssetComponent(
    textAsset, adCore
) {

    val visibilityCountDownMillis = textAsset.visibilityCountDownSeconds
    val text: String = textAsset.text

    internal fun attach(textView: TextView) {
        super.attach(textView)
        textView.text = textAsset.text
    }

    internal fun richAttach(textView: RichTextView) {
        super.attach(textView)
        textView.richText = textAsset.text
    }
}
