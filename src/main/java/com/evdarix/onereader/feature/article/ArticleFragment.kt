/*
 * Shows an article as a scrolling list inside a fragment, building the view binding by hand and
 * feeding the view model's item list into an adapter. The host must call initWithArticle after
 * onCreateView has set binding, because it and the update methods read binding with !! and observe
 * with viewLifecycleOwner. Scroll offsets, navbar visibility changes and issue taps go to the
 * optional ReaderActions callback. onDestroyView detaches the adapter and clears binding, so
 * methods that read binding must not run after it.
 */
package com.evdarix.onereader.feature.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.common.IntentHelper
import app.article.ArticleAdapter
import app.article.ArticleContainerBinding as ContainerBinding
import articles.AuthenticationViewModel
import androidx.core.content.ContextCompat
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.feature.image.ZoomableImageFullScreenActivity
import fr.torrolix.corsematin.R

class ArticleFragment : Fragment() {
    /**
     * Callbacks the host implements; each call goes through a nullable reference, so with no host
     * set the events are dropped.
     */
    interface ReaderActions {
        fun onOpenIssueClicked(article: ArticleNative)
        fun scrolling(offset: Float)
        fun showTopBar()
        fun hideTopBar()
    }
    private val viewModel: AuthenticationViewModel by viewModels()
    private lateinit var article: ArticleNative
    /**
     * Set only in onCreateView and cleared in onDestroyView; every !! read below assumes the view
     * currently exists.
     */
    var binding: ContainerBinding?  = null

    private var actions: ReaderActions? = null
    /**
     * Display mode and text size reach the view model before its initWithArticle gets the same
     * values again; each call adds another items observer and another scroll listener to the same
     * RecyclerView.
     */
    fun initWithArticle(
        article: ArticleNative,
        landscape: Boolean,
        displayMode: DisplayMode,
        textSizeMultiplier: Float,
        actions: ReaderActions? = null,
    ) {
        this.actions = actions
        this.article = article
        this.updateDisplayMode(displayMode)
        this.updateTextSize(textSizeMultiplier)

        binding!!.third.layoutManager = LinearLayoutManager(context)

        viewModel.initWithArticle(article, landscape, displayMode, textSizeMultiplier)

        binding!!.third.adapter = adapter
        viewModel.items.observe(viewLifecycleOwner, adapter::submit)
        binding!!.third.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Sends the absolute vertical offset rather than the dy delta, so after scrolling
                // 300 px down and 100 px back the host receives 200.
                actions?.scrolling(recyclerView.computeVerticalScrollOffset().toFloat())
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.or_article_fragment, container, false)

        // Id of the child view looked up last, reported if it is missing
        var missingId = R.id.articles_constraint
        val constraintView = ViewBindings.findChildViewById<View>(view, R.id.articles_constraint) as ConstraintLayout?
        if (constraintView != null) {
            // Switched before the second lookup so that a missing recycler is reported under its
            // own id.
            missingId = R.id.articles_recycler
            val recylerView = ViewBindings.findChildViewById<View>(view, R.id.articles_recycler) as RecyclerView?
            if (recylerView != null) {
                // The cast assumes the inflated layout's root is a ConstraintLayout.
                val root = view as ConstraintLayout
                this.binding = ContainerBinding(
                    first = root,
                    second = constraintView,
                    third = recylerView,
                    0
                )
                return root
            }
        }
        // Reports whichever lookup failed, for example articles_recycler when only the constraint
        // layout was found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null value is treated as hidden by toggleNavViewsVisibility.
        viewModel.isNavbarVisible.observe(viewLifecycleOwner, ::toggleNavViewsVisibility)
    }

    override fun onDestroyView() {
        // The adapter is created once per fragment instance, so it is detached here to drop its
        // link to the destroyed RecyclerView before a later view reuses it.
        binding?.third?.adapter = null
        binding = null
        super.onDestroyView()
    }

    private val adapter: ArticleAdapter by lazy { ArticleAdapter() }

    /**
     * Image ids expect the object to be a String, passed to the full-screen activity with the
     * view's content description; the issue ids hand the current article to the host.
     */
    private fun onArticleViewClickListener(view: View, `object`: Any?) {
        when (view.id) {
            R.id.articleImage,
            R.id.prime_image -> {
                IntentHelper.startActivity(requireActivity(),
                    ZoomableImageFullScreenActivity.createIntent(requireActivity(), `object` as String, (view as ImageView).contentDescription?.toString()), false)
            }

            R.id.parentConstraint,
            R.id.openIssue,
            R.id.issueDescription -> actions?.onOpenIssueClicked(article)
        }
    }

    private fun toggleNavViewsVisibility(isVisible: Boolean?) {
        // Comparing with true maps both null and false to hiding the top bar.
        val isNavbarVisible = (isVisible == true)
        if (isNavbarVisible) {
            actions?.showTopBar()
        } else {
            actions?.hideTopBar()
        }
    }


    fun getCurrentScrollOffset(): Float {
        return binding!!.third.computeVerticalScrollOffset().toFloat()
    }

    fun scrollToTop() {
        this.binding!!.third.smoothScrollToPosition(0)
    }


    /**
     * LIGHT picks the light background; every other mode falls to the dark one.
     */
    fun updateDisplayMode(displayMode: DisplayMode) {
        viewModel.updateDisplayMode(displayMode)
        this.binding!!.third.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                if (displayMode == DisplayMode.LIGHT) R.color.or_summary_background_light
                else R.color.or_summary_background_dark
            )
        )
    }

    /**
     * Only forwards to the view model, so unlike updateDisplayMode it never touches binding.
     */
    fun updateTextSize(textSizeMultiplier: Float) {
        viewModel.updateTextSize(textSizeMultiplier)
    }

    companion object
}
