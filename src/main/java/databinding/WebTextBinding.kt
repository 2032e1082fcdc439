package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** The article_block_web_text layout: text the service sent as HTML; its root is the text. */
class WebTextBinding(private val rootView: TextView) : ViewBinding {
    override fun getRoot(): TextView = rootView

    val text: TextView get() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): WebTextBinding =
            WebTextBinding(inflater.inflate(R.layout.article_block_web_text, parent, false) as TextView)
    }
}
