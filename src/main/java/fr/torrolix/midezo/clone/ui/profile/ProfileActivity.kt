/*
 * Builds the profile screen by inflating its layout, checking that every required child view
 * exists and packing those views into hand-built binding objects. It then starts flow collectors
 * that keep the screen in step with the profile, the loading flag, the favorite city and the
 * services list. onCreate must assign binding and call setContentView before the collectors start,
 * because every collector callback writes into binding. onProfileUpdate switches whole blocks
 * between the signed-out, signed-in and subscribed states, while each other callback owns one
 * region of the screen. Click handling is handed to listener objects that each receive this
 * activity.
 */
package fr.torrolix.midezo.clone.ui.profile

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.google.android.material.appbar.AppBarLayout
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.user.ProfileEntity
import actions.AccountSettingsClickListener
import actions.LoginClickListener
import actions.ShareClickListener
import actions.SubscribeClickListener
import actions.SubscriptionInfoClickListener
import appconfig.AvatarConfig
import base.BaseActivity
import base.ProfileViewModel
import callbacks.FavoriteCityClickListener
import app.listeners.ProfileClickListener
import app.ui.listeners.NewsletterClickListener
import app.ui.listeners.NotificationClickListener
import callbacks.VersionClickListener
import clicks.EmailClickListener
import clicks.PasswordClickListener
import clicks.TermsClickListener
import commands.SearchClickListener
import databinding.ProfileBinding
import databinding.ProfileHeaderBinding
import databinding.ProfileLoginBinding
import databinding.ProfileSubscribeBinding
import features.SecondaryViewModel
import features.ViewStateHelper
import footer.FooterClickListener
import fr.torrolix.midezo.clone.R
import handlers.AccountClickListener
import handlers.ServicesRunnable
import handlers.SubscriberClickListener
import handlers.SupportClickListener
import listeners.BlockClickListener
import listeners.ToolbarClickListener
import menu.MenuClickListener
import app.city.ViewClickListener
import profileflows.LegalClickListener
import app.profile.ProfileWebViewClickListener
import app.profile.SubscriberSpaceContinuation
import profileflows.servicesFlow
import session.SessionHolder
import state.LazyStateInitializer
import taps.DeliveryClickListener
import tasks.PictureRunnable
import coil.load
import app.common.ViewModelFactories
import app.common.runLaunchBlocks as launchCollectors
import app.binding.ViewFinder
import kotlinx.coroutines.flow.map

class ProfileActivity : BaseActivity() {
    /**
     * Assigned once in onCreate; any callback that touches it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ProfileBinding
    /**
     * Built straight from the factory instead of through viewModels, so it is created on first
     * access (the first collector in onCreate) and is not registered in the activity's
     * ViewModelStore; each activity instance gets a fresh one.
     */
    val mainViewModel: ProfileViewModel by lazy {
        val extras = MutableCreationExtras()
        // The factory reads the Application from these extras, so the key must be set before
        // create is called.
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = application
        ViewModelFactories.factory.create(ProfileViewModel::class.java, extras)
    }
    /**
     * Uses the same factory and Application extra as mainViewModel, but this one is scoped to the
     * activity's ViewModelStore and survives configuration changes.
     */
    internal val secondaryViewModel: SecondaryViewModel by viewModels(
        extrasProducer = {
            val extras = MutableCreationExtras()
            extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = application
            extras
        },
        factoryProducer = { ViewModelFactories.factory }
    )
    /**
     * Uses the default factory, which works only because MainViewModel has a no-argument
     * constructor.
     */
    private val profileViewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent, so the root's layout params are applied only when
        // setContentView attaches it.
        val view = layoutInflater.inflate(R.layout.profile_activity, null, false)

        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> requireView(id: Int, parent: View): T =
            ViewFinder.findById<T>(id, parent)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + parent.resources.getResourceName(id)
                )

        // Each lookup throws at startup when the layout lacks the id, so a layout mismatch fails
        // here rather than on first use.
        val passwordItem: ProfileButtonItem = requireView(R.id.profile_password_item, view)
        val toolbarButton: ImageButton = requireView(R.id.profile_toolbar_button, view)
        val loadingLayout: FrameLayout = requireView(R.id.profile_activity_loading_layout, view)
        val titleView: AppCompatTextView = requireView(R.id.profile_title, view)
        // The result is discarded; the call only asserts that this view exists in the layout.
        requireView<AppBarLayout>(R.id.profile_app_bar, view)
        val helpItem: ProfileButtonItem = requireView(R.id.profile_help_item, view)
        val partnerLinkItem: ProfileButtonItem = requireView(R.id.profile_partner_link_item, view)
        val emailItem: ProfileButtonItem = requireView(R.id.profile_email_item, view)
        requireView<TextView>(R.id.profile_settings_label, view)
        val legalItem: ProfileButtonItem = requireView(R.id.profile_legal_item, view)
        val searchText: AppCompatTextView = requireView(R.id.profile_favorites_text, view)
        val accountSettingsItem: ProfileButtonItem = requireView(R.id.profile_account_settings_item, view)
        val accountItem: ProfileButtonItem = requireView(R.id.profile_account_item, view)
        val shareItem: ProfileButtonItem = requireView(R.id.profile_share_item, view)
        val moreItem: ProfileButtonItem = requireView(R.id.profile_more_item, view)
        val subscriptionInfoItem: ProfileButtonItem = requireView(R.id.profile_subscription_info_item, view)
        val favoriteCityItem: ProfileButtonItem = requireView(R.id.profile_favorite_city_item, view)
        val newsletterItem: ProfileButtonItem = requireView(R.id.profile_newsletter_item, view)
        val bannerImage: ImageView = requireView(R.id.profile_banner_image, view)
        val bannerLayout: ConstraintLayout = requireView(R.id.profile_banner_layout, view)
        val ctaText: TextView = requireView(R.id.profile_banner_cta, view)
        requireView<TextView>(R.id.profile_banner_title, view)
        val notificationsItem: ProfileButtonItem = requireView(R.id.profile_notifications_item, view)
        val deliveryItem: ProfileButtonItem = requireView(R.id.profile_delivery_item, view)
        val supportItem: ProfileButtonItem = requireView(R.id.profile_support_item, view)
        val termsItem: ProfileButtonItem = requireView(R.id.profile_terms_item, view)

        // Header children are searched inside headerView only, so their ids need to be unique
        // within the header, not the whole layout.
        val headerView: View = requireView(R.id.profile_header, view)
        val badgeView: ImageView = requireView(R.id.profile_header_badge, headerView)
        val badgeText: TextView = requireView(R.id.profile_header_badge_text, headerView)
        val avatarView: ImageView = requireView(R.id.profile_header_avatar, headerView)
        val subscribeHint: TextView = requireView(R.id.profile_header_subscribe_hint, headerView)
        val subscriptionText: TextView = requireView(R.id.profile_header_subscription, headerView)
        val nameText: TextView = requireView(R.id.profile_header_name, headerView)
        // The cast throws ClassCastException if the header's root is not a ConstraintLayout; the
        // same holds for the login and subscribe roots below.
        val profileHeader = ProfileHeaderBinding(
            headerView as ConstraintLayout, badgeView, badgeText,
            avatarView, subscribeHint, subscriptionText, nameText
        )

        val servicesContainer: LinearLayout = requireView(R.id.profile_services_container, view)
        val servicesLayout: ConstraintLayout = requireView(R.id.profile_services_layout, view)
        requireView<TextView>(R.id.profile_services_title, view)
        requireView<TextView>(R.id.profile_services_subtitle, view)

        val loginView: View = requireView(R.id.profile_login, view)
        requireView<AppCompatImageView>(R.id.profile_login_picto, loginView)
        val secondaryButton: TextView = requireView(R.id.profile_login_secondary, loginView)
        val primaryButton: TextView = requireView(R.id.profile_login_primary, loginView)
        requireView<TextView>(R.id.profile_login_title, loginView)
        val profileLogin = ProfileLoginBinding(loginView as ConstraintLayout, secondaryButton, primaryButton)

        val subscribeView: View = requireView(R.id.profile_subscribe, view)
        requireView<ImageView>(R.id.profile_subscribe_picto, subscribeView)
        requireView<TextView>(R.id.profile_subscribe_title, subscribeView)
        val profileSubscribe = ProfileSubscribeBinding(subscribeView as ConstraintLayout)

        val subscriberItem: ProfileButtonItem = requireView(R.id.profile_subscriber_item, view)
        val versionText: AppCompatTextView = requireView(R.id.profile_version, view)

        // Arguments are positional and many share the ProfileButtonItem type, so swapping two
        // compiles but binds the wrong view; the order must match the constructor's parameters.
        binding = ProfileBinding(
            view as ConstraintLayout, passwordItem, toolbarButton, loadingLayout,
            titleView, helpItem, partnerLinkItem, emailItem, legalItem,
            searchText, accountSettingsItem, accountItem, shareItem, moreItem,
            subscriptionInfoItem, favoriteCityItem, newsletterItem, bannerImage, bannerLayout,
            ctaText, notificationsItem, deliveryItem, supportItem, termsItem,
            profileHeader, servicesContainer, servicesLayout, profileLogin, profileSubscribe, subscriberItem,
            versionText
        )
        setContentView(view)

        // Started only after binding is set and the view is attached. The loading flag is the
        // inverse of enabledFlow, so enabled true hides the loading layout. servicesFlow is
        // derived from profileFlow, so each profile emission also recomputes the services.
        launchCollectors(
            { mainViewModel.profileFlow.collect(::onProfileUpdate) },
            { mainViewModel.enabledFlow.map { !it }.collect(::onProfileLoading) },
            { secondaryViewModel.favoriteCity.collect(::onFavoriteCityUpdate) },
            { profileViewModel.servicesFlow(flow = mainViewModel.profileFlow).collect(::onProfileServicesUpdate) },
        )

        // Colors the last character of the title
        val title = binding.titleView
        // The title must be non-empty: for empty text the span would start at -1 and setSpan would
        // throw. For "Profile." (length 8) the span covers index 7 to 8, the final dot.
        val text = title.text
        val string = SpannableString(text)
        val color = ContextCompat.getColor(title.context, R.color.topic_preferences_title_accent)
        // SPAN_EXCLUSIVE_INCLUSIVE means text later inserted at the end also takes the accent
        // color.
        string.setSpan(
            ForegroundColorSpan(color),
            text.length - 1,
            text.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        title.text = string

        binding.toolbarButton.setOnClickListener(ToolbarClickListener(this, 2))

        // Both header badges start hidden; onProfileUpdate repeats this same sequence whenever a
        // profile arrives.
        ViewStateHelper.evaluate()
        ViewStateHelper.evaluate()
        binding.header.badgeText.visibility = View.GONE
        ViewStateHelper.evaluate()
        binding.header.badgeView.visibility = View.GONE

        // The block's root and its two buttons get separate listeners, so taps on a button go to
        // that button's listener, not the root's.
        binding.loginBlock.root.setOnClickListener(BlockClickListener(this, 2))
        binding.loginBlock.primaryButton.setOnClickListener(LoginClickListener(this, 1))
        binding.loginBlock.secondaryButton.setOnClickListener(ProfileClickListener(this, 3))

        // This listener is replaced in onProfileUpdate whenever a non-null profile arrives, with a
        // different second argument.
        binding.subscribeBlock.root.setOnClickListener(SubscribeClickListener(this, 5))

        binding.bannerLayout.setOnClickListener(ViewClickListener(this, 3))

        // Reads the URL's current value once; later changes to avatarUrl are not observed. The
        // same placeholder is shown while loading and if loading fails.
        binding.bannerImage.load(AvatarConfig.avatarUrl.value) { placeholder(R.drawable.profile_banner_placeholder); error(R.drawable.profile_banner_placeholder) }

        binding.subscriptionInfoItem.setOnClickListener(SubscriptionInfoClickListener(this, 7))
        binding.subscriberItem.setOnClickListener(SubscriberClickListener(this, 5))
        binding.supportItem.setOnClickListener(SupportClickListener(this, 4))
        binding.shareItem.setOnClickListener(ShareClickListener(this, 6))
        binding.favoriteCityItem.setOnClickListener(FavoriteCityClickListener(this, 2))
        binding.notificationsItem.setOnClickListener(NotificationClickListener(this, 2))
        binding.newsletterItem.setOnClickListener(NewsletterClickListener(this, 3))
        binding.passwordItem.setOnClickListener(PasswordClickListener(this, 5))
        binding.accountSettingsItem.setOnClickListener(AccountSettingsClickListener(this, 6))
        binding.emailItem.setOnClickListener(EmailClickListener(this, 3))
        binding.termsItem.setOnClickListener(TermsClickListener(this, 3))
        binding.deliveryItem.setOnClickListener(DeliveryClickListener(this, 4))
        binding.legalItem.setOnClickListener(LegalClickListener(this))
        binding.helpItem.setOnClickListener(FooterClickListener(this, 1))
        binding.partnerLinkItem.setOnClickListener(ProfileWebViewClickListener(this))
        binding.moreItem.setOnClickListener(MenuClickListener(this, 2))
        binding.searchText.setOnClickListener(SearchClickListener(this, 1))

        // Initial visibility only. onProfileUpdate later sets newsletter and services per login
        // state, while nothing here changes favoriteCityItem or supportItem again.
        binding.favoriteCityItem.setVisibility(View.VISIBLE)
        binding.newsletterItem.setVisibility(View.VISIBLE)
        binding.servicesLayout.setVisibility(View.VISIBLE)
        binding.supportItem.setVisibility(View.GONE)

        // The version text is set once here; its click listener is attached only in
        // onProfileUpdate.
        binding.versionText.text = getString(R.string.profile_version, "8.18.0 (8180005)")
    }

    /**
     * A null entity means signed out: the login block, the subscribe block and the subscribe hint
     * show, while the header and account-only rows hide. A signed-in user without an active
     * subscription sees the header with its subscribe hint and the subscribe block. An active
     * subscription swaps these for the subscriber item and the subscription text.
     */
    private fun onProfileUpdate(entity: ProfileEntity?) {
        val isLogged = entity != null
        val hasSubscription = entity != null && entity.hasActiveSubscription()

        if (entity != null) {
            // Shown here and again further down through isLogged, which gives the same result for
            // a non-null entity.
            binding.header.root.visibility = View.VISIBLE
            ViewStateHelper.evaluate()
            ViewStateHelper.evaluate()
            binding.header.badgeText.visibility = View.GONE
            ViewStateHelper.evaluate()
            binding.header.badgeView.visibility = View.GONE

            binding.subscribeBlock.root.setOnClickListener(SubscribeClickListener(this, 1))

            val imageView = binding.header.avatarView
            val picture = entity.picture
            // With a picture, the tint is cleared and the image cropped, and the load is queued on
            // the view's message queue rather than run inline.
            if (picture != null) {
                imageView.colorFilter = null
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.post(PictureRunnable(3, imageView, picture))
            } else {
                // Without a picture, a tinted, centered placeholder is shown over a dedicated
                // background.
                imageView.setColorFilter(ContextCompat.getColor(imageView.context, R.color.profile_placeholder_tint))
                imageView.scaleType = ImageView.ScaleType.CENTER
                imageView.setBackgroundResource(R.drawable.profile_avatar_background)
                imageView.setImageResource(R.drawable.profile_avatar_placeholder)
            }

            binding.header.nameText.text = entity.displayName
            // Falls back to an empty string when there is no subscription; visibility is decided
            // separately from hasActiveSubscription below.
            binding.header.subscriptionText.text = entity.subscription?.label ?: ""
        }

        // Rebound on every emission with the current entity, which may be null; the item is hidden
        // in that case.
        binding.accountItem.setOnClickListener(AccountClickListener(4, this, entity))

        binding.subscribeBlock.root.run {
            setVisibility(if (!hasSubscription) View.VISIBLE else View.GONE)
        }
        binding.subscriberItem.run {
            setVisibility(if (hasSubscription) View.VISIBLE else View.GONE)
        }
        binding.header.subscriptionText.run {
            setVisibility(if (hasSubscription) View.VISIBLE else View.GONE)
        }
        binding.header.subscribeHint.run {
            setVisibility(if (!hasSubscription) View.VISIBLE else View.GONE)
        }

        binding.header.root.run {
            setVisibility(if (isLogged) View.VISIBLE else View.GONE)
        }
        binding.loginBlock.root.run {
            setVisibility(if (!isLogged) View.VISIBLE else View.GONE)
        }
        binding.accountItem.run { setVisibility(if (isLogged) View.VISIBLE else View.GONE) }
        binding.newsletterItem.run { setVisibility(if (isLogged) View.VISIBLE else View.GONE) }
        binding.servicesLayout.run { setVisibility(if (isLogged) View.VISIBLE else View.GONE) }
        binding.accountSettingsItem.run { setVisibility(if (isLogged) View.VISIBLE else View.GONE) }

        binding.searchText.setVisibility(if (isLogged) View.VISIBLE else View.GONE)

        // Reset on every profile emission, so any other text written into the CTA is overwritten.
        binding.ctaText.text = getString(R.string.profile_banner_cta)

        // A new listener replaces the previous one on each emission.
        binding.versionText.setOnClickListener(VersionClickListener(this, 5))
    }

    private fun onProfileLoading(isLoading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden loading layout takes no space.
        binding.profileActivityLoadingLayout.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * With no topic, a fixed empty-state string is shown. Otherwise the formatted string is
     * colored from the first occurrence of the name to the end: for "Favorite: Lyon", indexOf
     * gives 10 and the span covers 10 to 14. An empty name gives index 0 and colors the whole
     * text; a name missing from the formatted text gives -1 and setSpan throws.
     */
    private fun onFavoriteCityUpdate(topic: TopicEntity?) {
        val title: CharSequence
        if (topic == null) {
            title = getString(R.string.profile_favorite_city_empty)
        } else {
            val name = topic.name
            val text = getString(R.string.profile_favorite_city, name)
            val spannable = SpannableString(text)
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.profile_city_accent)),
                text.indexOf(name),
                text.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            title = spannable
        }
        binding.favoriteCityItem.setTitle(title)
    }

    private fun onProfileServicesUpdate(services: List<*>) {
        // Old rows are removed at once, while the rebuild is queued on servicesLayout, so the
        // container stays empty until that runnable runs.
        binding.servicesContainer.removeAllViews()
        binding.servicesLayout.post(ServicesRunnable(2, this, services))
    }

    /** The subscriber space: the store subscription's management screen, or the plans sheet without one. */
    suspend fun openSubscriberSpace() = SubscriberSpaceContinuation(this).invoke()

    /**
     * The activity finishes first and the fade and slide-out transition is set before the
     * superclass handles the back press.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, fr.torrolix.midezo.clone.R.anim.exit_to_right)
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate.
        SessionHolder.instance.refreshSession()
    }

    /**
     * Nested so that viewModels() can build it with the default factory; it is the receiver of
     * servicesFlow in onCreate.
     */
    class MainViewModel : ViewModel() {
        /**
         * Computed on first access by the initializer, then cached for this ViewModel's lifetime.
         */
        val state by lazy(LazyStateInitializer(2))
    }
}
