/*
 * Builds the bindings of the feed's single cells: CTAs, the loading row and a live article. Each
 * inflate call inflates its layout unattached, so the root gets the parent's layout params, and
 * then adds it only when attachToParent is true. Children are looked up with plain findViewById
 * and passed in constructor order. A layout missing an id therefore fails when the binding is
 * built, through the non-null parameter, without a message naming the id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** Binding of feed_item_cta: a CTA's background, label and picture (CtaViewHolder). */
class ItemCtaBinding(private val rootView: View, val background: View, val label: TextView, val pictureLauch: ImageView) : ViewBinding {
    /**
     * The root is returned as inflated, separate from the background view found inside it.
     */
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ItemCtaBinding {
            val root = inflater.inflate(R.layout.feed_item_cta, parent, false).also { if (attachToParent) parent.addView(it) }
            // The pictureLauch field is bound to the view with id feedCtaPicture.
            return ItemCtaBinding(root, root.findViewById(R.id.feedCtaBackground), root.findViewById(R.id.feedCtaLabel), root.findViewById(R.id.feedCtaPicture))
        }
    }
}

/** Binding of feed_item_button_cta: a CTA shown as a button (ButtonCtaViewHolder). */
class ItemButtonCtaBinding(private val rootView: View, val ctaBtn: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ItemButtonCtaBinding {
            val root = inflater.inflate(R.layout.feed_item_button_cta, parent, false).also { if (attachToParent) parent.addView(it) }
            // The whole cell is the root, and only the button inside it is exposed.
            return ItemButtonCtaBinding(root, root.findViewById(R.id.feedCtaButton))
        }
    }
}

/** Binding of feed_item_loading: the next cells are loading (LoadingViewHolder). */
class ItemLoadingBinding(private val rootView: View, val loadingText: TextView, val loadingText2: TextView) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ItemLoadingBinding {
            val root = inflater.inflate(R.layout.feed_item_loading, parent, false).also { if (attachToParent) parent.addView(it) }
            // Both loading texts are required, and the holder decides what each one shows.
            return ItemLoadingBinding(root, root.findViewById(R.id.feedLoadingText), root.findViewById(R.id.feedLoadingText2))
        }
    }
}

/** Binding of feed_live_article: a live article in a run of lives (LiveArticleViewHolder). */
class LiveArticleBinding(
    private val rootView: View,
    val divider: View,
    val dot: View,
    val animationView: View,
    val timeTextView: TextView,
    val articleKindLogo: View,
    val untilay: View,
    val topicTextView: TextView,
    val textViewTitle: TextView,
    val articleCheckbox: CheckBox,
) : ViewBinding {
    /**
     * The root is the whole live row, holding all nine child views below.
     */
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): LiveArticleBinding {
            val root = inflater.inflate(R.layout.feed_live_article, parent, false).also { if (attachToParent) parent.addView(it) }
            // Ten views go in constructor order. untilay takes the view with id feedLivePaywall,
            // and articleCheckbox must really be a CheckBox in the layout, or the cast fails here.
            return LiveArticleBinding(
                root, root.findViewById(R.id.feedLiveDivider), root.findViewById(R.id.feedLiveDot),
                root.findViewById(R.id.feedLiveAnimation), root.findViewById(R.id.feedLiveTime),
                root.findViewById(R.id.feedLiveKindLogo), root.findViewById(R.id.feedLivePaywall),
                root.findViewById(R.id.feedLiveTopic), root.findViewById(R.id.feedLiveTitle),
                root.findViewById(R.id.feedLiveCheckbox),
            )
        }
    }
}

/** Binding of feed_item_premium_cta: a premium CTA's label and its offer button (PremiumCtaViewHolder). */
class ItemPremiumCtaBinding(private val rootView: View, val container: View, val btnPremium: TextView, val ctaButton: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ItemPremiumCtaBinding {
            val root = inflater.inflate(R.layout.feed_item_premium_cta, parent, false).also { if (attachToParent) parent.addView(it) }
            // btnPremium is the TextView with id feedPremiumLabel, while the view with id
            // feedPremiumButton goes to ctaButton.
            return ItemPremiumCtaBinding(root, root.findViewById(R.id.feedPremiumContainer), root.findViewById(R.id.feedPremiumLabel), root.findViewById(R.id.feedPremiumButton))
        }
    }
}
