/*
 * Groups the profile screen's views into one binding built from views the caller has already
 * found. These are many button items, texts, images and containers, plus three nested bindings for
 * the header, the log-in block and the subscribe block. Each nested binding keeps its own
 * constraint root, so code can reach a whole block through that root.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.ui.profile.ProfileButtonItem

/** The profile screen's views (layout profile_activity), found by ProfileActivity. */
class ProfileBinding(
    private val rootView: ConstraintLayout,
    val passwordItem: ProfileButtonItem,
    val toolbarButton: ImageButton,
    val profileActivityLoadingLayout: FrameLayout,
    val titleView: AppCompatTextView,
    val helpItem: ProfileButtonItem,
    val partnerLinkItem: ProfileButtonItem,
    val emailItem: ProfileButtonItem,
    val legalItem: ProfileButtonItem,
    val searchText: AppCompatTextView,
    val accountSettingsItem: ProfileButtonItem,
    val accountItem: ProfileButtonItem,
    val shareItem: ProfileButtonItem,
    val moreItem: ProfileButtonItem,
    val subscriptionInfoItem: ProfileButtonItem,
    val favoriteCityItem: ProfileButtonItem,
    val newsletterItem: ProfileButtonItem,
    val bannerImage: ImageView,
    val bannerLayout: ConstraintLayout,
    val ctaText: TextView,
    val notificationsItem: ProfileButtonItem,
    val deliveryItem: ProfileButtonItem,
    val supportItem: ProfileButtonItem,
    val termsItem: ProfileButtonItem,
    val header: ProfileHeaderBinding,
    val servicesContainer: LinearLayout,
    val servicesLayout: ConstraintLayout,
    val loginBlock: ProfileLoginBinding,
    val subscribeBlock: ProfileSubscribeBinding,
    val subscriberItem: ProfileButtonItem,
    val versionText: AppCompatTextView,
) : ViewBinding {
    /**
     * Returns the constraint root typed as View, while the nested bindings below keep the
     * ConstraintLayout type.
     */
    override fun getRoot(): View = rootView
}

/** The logged-in user's header of the profile screen. */
class ProfileHeaderBinding(
    private val rootView: ConstraintLayout,
    val badgeView: ImageView,
    val badgeText: TextView,
    val avatarView: ImageView,
    val subscribeHint: TextView,
    val subscriptionText: TextView,
    val nameText: TextView,
) : ViewBinding {
    /**
     * Exposes the header block's root, so callers can act on the whole header at once.
     */
    override fun getRoot(): ConstraintLayout = rootView
}

/** The log-in block of the profile screen, shown while logged out. */
class ProfileLoginBinding(
    private val rootView: ConstraintLayout,
    val secondaryButton: TextView,
    val primaryButton: TextView,
) : ViewBinding {
    /**
     * Both log-in actions are plain TextViews, not button widgets.
     */
    override fun getRoot(): ConstraintLayout = rootView
}

/** The subscribe block of the profile screen. */
class ProfileSubscribeBinding(private val rootView: ConstraintLayout) : ViewBinding {
    /**
     * Holds only its root; the subscribe block has no child fields, so callers reach it only as a
     * whole.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
