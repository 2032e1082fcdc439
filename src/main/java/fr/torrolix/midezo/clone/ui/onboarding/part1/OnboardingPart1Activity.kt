package fr.torrolix.midezo.clone.ui.onboarding.part1

import app.login.ActionClickListener
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.IntentHelper
import app.tracking.Tracker
import fr.torrolix.corsematin.databinding.OnboardingPart1ActivityBinding
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.onboarding.notifications.OnboardingNotificationActivity
import screen.BaseActivity

/**
 * First onboarding screen: a pager of pages presenting the app. Each page reports its view to the
 * tracker when it is shown; "next" moves one page on, and on the last page goes on to the next
 * onboarding step; "skip" jumps to the last page.
 */
class OnboardingPart1Activity : BaseActivity() {

    /** One page: its title and text, and the action that reports its view. */
    class Page(@StringRes val title: Int, @StringRes val text: Int, val onShown: () -> Unit)

    class Adapter(private val activity: OnboardingPart1Activity) : RecyclerView.Adapter<Adapter.PageHolder>() {

        val pages = listOf(
            Page(
                R.string.onboarding_allow_tracking_title,
                R.string.onboarding_allow_tracking_text,
                OnboardingAllowTrackingAction(Tracker.instance),
            ),
            Page(
                R.string.onboarding_personalized_content_title,
                R.string.onboarding_personalized_content_text,
                OnboardingPersonalizedContentAction(Tracker.instance),
            ),
            Page(
                R.string.onboarding_favorite_articles_title,
                R.string.onboarding_favorite_articles_text,
                OnboardingFavoriteArticlesAction(Tracker.instance),
            ),
        )

        class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.onboarding_page_title)
            val text: TextView = view.findViewById(R.id.onboarding_page_text)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PageHolder(activity.layoutInflater.inflate(R.layout.item_onboarding_page, parent, false))

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            holder.title.setText(pages[position].title)
            holder.text.setText(pages[position].text)
        }

        override fun getItemCount() = pages.size
    }

    lateinit var binding: OnboardingPart1ActivityBinding

    // Another version makes the adapter through lazy(DependencyProvider(this, 2)); app/core/DependencyProvider is outside the build.
    val pagesAdapterLazy: Lazy<Adapter> = lazy { Adapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OnboardingPart1ActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.viewPager.adapter = pagesAdapterLazy.value
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pagesAdapterLazy.value.pages[position].onShown()
            }
        })

        // The same action as NavClickHandler kind 3 (next).
        binding.nextButton.setOnClickListener {
            if (binding.viewPager.currentItem == pagesAdapterLazy.value.pages.size - 1) {
                goToNextStep()
            } else {
                binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
            }
        }
        binding.skipButton.setOnClickListener(ActionClickListener(this, 3))
    }

    /**
     * The notifications step comes next: it records that this step is done and opens the main
     * screen.
     */
    fun goToNextStep() {
        val intent = Intent(this, OnboardingNotificationActivity::class.java)
        IntentHelper.startActivity(this, intent, modal = false)
        finish()
    }
}
