/*
 * Provides two functions selected by kind: capitalising a string, or inflating the article item
 * layout into a ContentBinding after checking that its required views exist.
 */
package ui.binding

import views.ViewFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.ContentBinding
import fr.torrolix.midezo.clone.R

class ViewBindingFunction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                var value: String = input as String
                // An empty string is returned as it is; otherwise only the first character is
                // upper-cased, so hello becomes Hello.
                if (value.isEmpty()) return value
                value = value.replaceFirstChar { it.uppercaseChar() }
                return value
            }
            else -> {
                val parent: ViewGroup = input as ViewGroup
                // The item is inflated with the parent's context and layout params but is not
                // attached; attaching is left to the caller.
                val v: View = LayoutInflater.from(parent.context).inflate(R.layout.article_item_layout, parent, false)
                // id of the first required view that is missing
                var missingId: Int = R.id.articleLinkIcon
                // Each check that passes advances missingId to the next view, so the exception
                // names the first view absent in the order icon, link, title.
                if ((ViewFinder.findChildView(R.id.articleLinkIcon, v) as ImageView?) != null) {
                    missingId = R.id.articleLink
                    if ((ViewFinder.findChildView(R.id.articleLink, v) as TextView?) != null) {
                        missingId = R.id.articleLinkTitle
                        if ((ViewFinder.findChildView(R.id.articleLinkTitle, v) as TextView?) != null) {
                            return ContentBinding(v as ConstraintLayout)
                        }
                    }
                }
                val resourceName: String = v.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
    }
}
