package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/**
 * The article_block_advertising layout: the ad's frame, a placeholder until an ad fills it, and
 * [content], the frame of the in-read ad.
 */
class AdvertisingBinding(private val rootView: FrameLayout, val placeholder: View, val content: FrameLayout) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): AdvertisingBinding {
            val root = inflater.inflate(R.layout.article_block_advertising, parent, false) as FrameLayout
            return AdvertisingBinding(
                root, root.findViewById(R.id.article_block_advertising_placeholder),
                root.findViewById(R.id.article_block_advertising_content),
            )
        }
    }
}
