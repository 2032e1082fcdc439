package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/**
 * Binding of an ad slot: [container] receives the ad's view, [placeholder] stands in when no ad
 * can be shown.
 */
class AdBinding(
    private val rootView: FrameLayout,
    val container: FrameLayout,
    val placeholder: AdPlaceholderBinding,
    private val premiumOffer: PremiumOfferBinding? = null,
    private val adFrame: AdFrameBinding? = null
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    /** The placeholder as the in-read ad's request removes it from the root. */
    val adContainer: AdContainerBinding get() = AdContainerBinding(placeholder.root)

    /** The frame of an article's in-read ad (the other ad slots have none). */
    val frame: AdFrameBinding get() = adFrame!!

    /** The premium offer under the audio page's ad (the other ad slots have none). */
    val premiumCta: PremiumOfferBinding get() = premiumOffer!!

    companion object {
        /** The audio page's ad row (audio_item_ad). */
        fun inflateAudioAd(inflater: LayoutInflater, parent: ViewGroup): AdBinding {
            val root = inflater.inflate(R.layout.audio_item_ad, parent, false) as FrameLayout
            val premium = root.findViewById<View>(R.id.audioAdPremium)
            return AdBinding(
                root, root.findViewById(R.id.audioAdContainer),
                AdPlaceholderBinding(root.findViewById(R.id.audioAdPlaceholder)),
                PremiumOfferBinding(premium, premium.findViewById(R.id.title), premium.findViewById(R.id.actionButton)),
            )
        }
    }
}

/**
 * Binding of the view shown in an ad slot that has no ad; [button] is its action.
 */
class AdPlaceholderBinding(private val rootView: View, val button: View = rootView) : ViewBinding {
    override fun getRoot(): View = rootView
}

/** The placeholder of an article's ad slot. */
class AdContainerBinding(val placeholder: View)

/** The frame that holds an article's in-read ad. */
class AdFrameBinding(val content: View)
