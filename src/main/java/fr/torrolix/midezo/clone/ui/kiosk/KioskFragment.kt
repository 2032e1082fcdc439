/*
 * Builds the kiosk screen: a subscription header inside the article block, a two-page pager with
 * tabs, an ads load, and listeners for profile and error updates. Each resume refreshes the
 * profile. The new profile comes back through profileFlow into onProfileUpdate, which rebuilds the
 * header's listeners and shows or hides the title. Errors come back through errorFlow into
 * onError. Both callbacks touch binding, so they are collected only in the view lifecycle scope,
 * which stops them when the view is destroyed.
 */
package fr.torrolix.midezo.clone.ui.kiosk

import actions.DialogAction
import ads.AdsViewModel
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.viewpager2.adapter.FragmentStateAdapter
import api.ApiException
import base.BaseActivity
import base.BaseBindingFragment
import base.ProfileViewModel
import com.google.android.material.tabs.TabLayoutMediator
import com.midezo.kmm.logic.user.ProfileEntity
import app.common.AccessibilityUtils
import app.common.ActionClickListener as ButtonClickListener
import app.common.DispatchRunnable
import common.ErrorDialogs
import app.common.ViewModelFactories
import common.flowFollow
import databinding.KioskBinding
import app.kiosk.ui.EditionFragment
import fr.torrolix.midezo.clone.R
import kioskmodel.KioskArticleViewModel
import kioskmodel.KioskDialogAction
import kioskmodel.KioskProfileViewModel
import kotlinx.coroutines.launch
import app.ui.wrappers.ActionClickListener
import strategies.KioskTabConfiguration

class KioskFragment : BaseBindingFragment<KioskBinding>() {

    private val profileViewModel: KioskProfileViewModel by viewModels()
    /**
     * Built once per fragment on first access. The factory is given the application through
     * creation extras. Because it calls requireActivity, the first access must happen while the
     * fragment is attached.
     */
    val kioskHelper: ProfileViewModel by lazy {
        val extras = MutableCreationExtras()
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = requireActivity().application
        ViewModelFactories.create(ProfileViewModel::class.java, extras)
    }
    private val adsViewModel: AdsViewModel by lazy {
        val extras = MutableCreationExtras()
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = requireActivity().application
        ViewModelFactories.create(AdsViewModel::class.java, extras)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        KioskBinding.inflate(inflater, container, false)

    override fun onDestroyView() {
        // Detaches the pager adapter before the view is torn down, so the destroyed pager no
        // longer holds the adapter and its page fragments.
        binding.pager.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads the profile. The result arrives
        // through profileFlow, not through a return value.
        kioskHelper.refreshProfile()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.article.apply article@{
            dateText.apply {
                visibility = View.VISIBLE
                setText(R.string.newspaper_subscription_title)
                details.visibility = View.GONE
                // Colors the last character of the title
                text = SpannableString(text).apply {
                    // The span covers length - 1 to length, so a 10-character title colors index 9
                    // only. The title must not be empty, because a start of -1 makes setSpan
                    // throw.
                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.trackingLink)
                        ),
                        length - 1,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            coverImage.apply {
                AccessibilityUtils.installAccessibilityDelegate(this)
                setOnClickListener(ActionClickListener(this@article, 1))
            }
            titleText.apply {
                setOnClickListener(ButtonClickListener(this@article, 0))
                visibility = View.VISIBLE
            }
            // Posted to the view's queue, so it runs after the current pass. It starts with a null
            // profile; onProfileUpdate posts again with the loaded one.
            coverImage.post(DispatchRunnable(0, null, this@article))
        }

        // Both collectors go to flowFollow from a coroutine in the view lifecycle scope, so they
        // are cancelled in onDestroyView along with the binding.
        val collectors = arrayOf<suspend () -> Unit>(
            { kioskHelper.profileFlow.collect(::onProfileUpdate) },
            { kioskHelper.errorFlow.collect(::onError) },
        )
        viewLifecycleOwner.lifecycleScope.launch {
            flowFollow(this@KioskFragment, collectors)
        }

        // The host activity must be a BaseActivity, or this cast throws.
        adsViewModel.loadAds(requireActivity() as BaseActivity)

        val pagerAdapter = KioskPagerAdapter(this)
        binding.pager.also {
            it.adapter = pagerAdapter
            // With only two pages, a limit of 1 keeps both pages created while either one is
            // shown.
            it.offscreenPageLimit = 1
        }
        TabLayoutMediator(binding.tabLayout, binding.pager, KioskTabConfiguration(this, 1)).attach()

        articleViewModel.loadKiosk()
        profileViewModel.loadKioskHelper()
    }

    /**
     * A null profile counts as no active subscription, so the title stays visible. The click
     * listeners are installed again on every update.
     */
    private fun onProfileUpdate(profile: ProfileEntity?) {
        binding.article.apply article@{
            coverImage.apply {
                AccessibilityUtils.installAccessibilityDelegate(this)
                setOnClickListener(ActionClickListener(this@article, 1))
            }
            titleText.apply {
                setOnClickListener(ButtonClickListener(this@article, 0))
                visibility = if (profile?.hasActiveSubscription() == true) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            coverImage.post(DispatchRunnable(0, profile, this@article))
        }
    }

    /**
     * Null is ignored. Only a session-expired ApiException opens the session dialog. Any other
     * error, including other ApiException kinds, is shown inline on the root view.
     */
    private fun onError(e: Throwable?) {
        if (e != null) {
            val apiException = e as? ApiException
            if (apiException?.kind == ApiException.Kind.SESSION_EXPIRED) {
                ErrorDialogs.showSessionError(
                    requireActivity(), e as ApiException,
                    title = getString(R.string.error_title),
                    retry = DialogAction(this, 2),
                    close = KioskDialogAction(this, 0),
                )
            } else {
                ErrorDialogs.showInlineError(binding.root, e)
            }
        }
    }

    /**
     * The viewModels delegate resolves on first access, so declaring it after onViewCreated still
     * works.
     */
    val articleViewModel: KioskArticleViewModel by viewModels()

    class KioskPagerAdapter(fragment: BaseBindingFragment<*>) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = 2

        // Page 0 gets the newspaper flag set to true and page 1 gets false. Each call builds a new
        // EditionFragment, and its saved state is restored by FragmentStateAdapter.
        override fun createFragment(position: Int): Fragment = EditionFragment().apply {
            arguments = bundleOf(
                "EditionFragment.ARG_HANDLE_NEWSPAPER" to (position == 0)
            )
        }
    }
}
