/*
 * Shows a row of child components as a horizontally paging carousel inside a frame layout, with an
 * optional page indicator and optional autoplay. setup builds a RecyclerView with a
 * LinearLayoutManager, a PagerSnapHelper and an Adapter whose Holders build one child view per
 * component and report it back through childCreated. When scrolling goes idle, the scroll listener
 * turns the snapped adapter position into an indicator index and calls applyScroll. applyScroll
 * reselects the child, runs its hidden and displayed callbacks, refreshes the carousel event
 * properties and emits a swipe event unless the move came from autoplay. In infinite mode the
 * adapter list is padded with a copy of the last item at the front and of the first at the end, so
 * adapter positions run one ahead of component indices. selectedChild, lastPosition,
 * isAutomaticRotation and rotationJob are shared between the listeners, the coroutines and the
 * selectedX entry points.
 */
package io.fenteno.views.presentation.containers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.LayoutDirection
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.fenteno.common.getDeviceType
import io.fenteno.ext.ActionType
import io.fenteno.ext.ComponentState
import io.fenteno.ext.PLYEvent
import io.fenteno.managers.PLYEventManager
import io.fenteno.models.PLYEventPropertyCarousel
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.getComponentView
import io.fenteno.views.isRightToLeft
import io.fenteno.views.parseColor
import io.fenteno.views.px
import io.fenteno.views.presentation.PLYPresentationViewController
import io.fenteno.views.presentation.children.ImageView
import io.fenteno.views.presentation.children.LabelView
import io.fenteno.views.presentation.children.LottieView
import io.fenteno.views.presentation.children.VideoView
import io.fenteno.views.presentation.models.Carousel
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.Label
import io.fenteno.views.presentation.views.PLYFrameLayout
import io.fenteno.views.presentation.views.PagerIndicator
import io.fenteno.views.presentation.views.FentenoView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CarouselView(
    override val context: Context,
    override val component: Carousel
) : ContainerView<Carousel>(context, component) {

    /**
     * Root container; the RecyclerView is added first and the indicator after it, so the indicator
     * is drawn above the pages.
     */
    override val view: PLYFrameLayout = PLYFrameLayout(context)

    /**
     * Horizontal and not reversed; the positions it reports are adapter positions, which in
     * infinite mode include the padding copies.
     */
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    /**
     * Snaps one page at a time; its findSnapView is how both the scroll listener and the rotation
     * loop find the current page.
     */
    private val snapHelper = PagerSnapHelper()
    /**
     * Assigned only in setup, so selectedOptions and the posted list fill must not run before
     * setup.
     */
    private lateinit var adapter: Adapter
    lateinit var viewPager: RecyclerView
    /**
     * Adapter position last handled by applyScroll; idle events at the same position are skipped,
     * and -1 makes the first idle event always count.
     */
    private var lastPosition = -1
    /**
     * Written only in applySelectionOfChild on the main thread; the selectedX methods read it to
     * ignore requests the current tile already satisfies.
     */
    var selectedChild: Component? = null
    lateinit var pagerIndicator: PagerIndicator
    /**
     * Autoplay coroutine; replaced when a touch is released, cancelled on hide and destroy.
     */
    private var rotationJob: Job? = null
    /**
     * Set by startRotation just before its smooth scroll; the next applyScroll reads it to skip
     * the swipe event, then resets it.
     */
    var isAutomaticRotation = false

    /**
     * position is an adapter position and is only stored as lastPosition, while child lookups use
     * pagerIndicator.currentItem, a component index, so callers set currentItem first. Example:
     * infinite with three components, adapter position 2 maps to currentItem 1.
     */
    private fun applyScroll(position: Int) = launch() {

        // Suspends until selectedChild has been replaced with the component at
        // pagerIndicator.currentItem. The onHidden step uses the value held before that.
        val previousChild = selectedChild
        applySelectionOfChild(component)

        // Matched by component equality, so onHidden reaches the view of the tile that was
        // selected before this scroll.
        children.firstOrNull {
            it.component == previousChild
        }?.onHidden()

        children.getOrNull(pagerIndicator.currentItem)?.onDisplayed()

        updateEvents(pagerIndicator.currentItem)

        // One-based index for the event; if selectedChild is not among children the result is -1 +
        // 1 = 0.
        val index = children.indexOfFirst {
            it.component == selectedChild
        } + 1
        if (!isAutomaticRotation)
            PLYEventManager.newEvent(PLYEvent.CarouselSlideSwiped(index))

        isAutomaticRotation = false
        lastPosition = position
    }

    /**
     * Reads the selection from pagerIndicator.currentItem, so the indicator must already hold the
     * new index; runs on Main because it pushes state into the presentation controller.
     */
    private suspend fun applySelectionOfChild(component: Carousel): Unit

        = withContext(Dispatchers.Main) {

        // An index outside the components gives null, and the fallback below then runs with a null
        // child.
        val selectedChild = component.components().getOrNull(pagerIndicator.currentItem)
        this@CarouselView.selectedChild = selectedChild
        selectedChild?.apply {
            tileSelectedActions?.forEach {
                when(it.type) {
                    ActionType.select_plan ->
                        it.planVendorId?.let { planVendorId ->
                            PLYPresentationViewController.applySelectedForPlan(
                                this,
                                planVendorId
                            )
                        }
                    ActionType.select_presentation ->
                        it.presentationVendorId?.let { presentationVendorId ->
                            PLYPresentationViewController.applySelectedForPresentation(
                                this,
                                presentationVendorId
                            )
                        }
                    ActionType.select_options ->
                        it.select?.let { select ->
                            PLYPresentationViewController.applySelectedForOptions(
                                select.id,
                                select.options
                            )
                        }
                    else -> {}
                }
            }
        }
        when {
            // A tile with its own tileSelectedActions is handled by those alone; the generic plan
            // and presentation fallback only runs when that list is null or empty.
            selectedChild?.tileSelectedActions.isNullOrEmpty().not() -> return@withContext
        }

        // Fallback takes the first action carrying a presentation vendor id, then the first
        // carrying a plan vendor id, applying the presentation before the plan.
        PLYPresentationViewController.applySelectedForPresentation(
            selectedChild,
            selectedChild?.actions()?.firstOrNull { it.presentationVendorId != null }?.presentationVendorId
        )
        PLYPresentationViewController.applySelectedForPlan(
            selectedChild,
            selectedChild?.actions()?.firstOrNull { it.planVendorId != null }?.planVendorId
        )
    }

    private fun handlePagingIndicator(viewPager: RecyclerView, component: Carousel) {
        pagerIndicator = PagerIndicator(context).also {
            it.id = View.generateViewId()
            it.setRecyclerView(viewPager, component.infinite == true)
            // Page count is the number of real components, not the padded adapter list size.
            it.setPageCount(component.components().size)
            it.setSnapHelper(snapHelper)
        }

        // Without pageControl the method returns here: the indicator is never added to the view,
        // but its currentItem is still read and written as the index state.
        component.pageControl?.let { imageUrls ->
            pagerIndicator.setSelectedColor(imageUrls.style().selectedColor().parseColor(Color.WHITE))
            pagerIndicator.setUnselectedColor(imageUrls.style().unSelectedColor().parseColor(Color.LTGRAY))
        } ?: return

        pagerIndicator.layoutParams = android.widget.FrameLayout.LayoutParams(
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
            android.widget.FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = 10.px()
            gravity = Gravity.BOTTOM or Gravity.CENTER
        }
        // The outside placement needs the indicator's measured height. If layout already happened,
        // the padding is set now; otherwise a one-shot listener sets it. Example: a measured
        // height of 30 gives bottom padding 30 + 20.px().
        if (pagerIndicator.isLaidOut && !pagerIndicator.isLayoutRequested) {
            // Layout has happened, perform additional work in this method call
            if (component.pageControlPosition == "outside") {
                val paddingBottom = pagerIndicator.measuredHeight + 20.px()
                viewPager.setPaddingRelative(0, 0, 0, paddingBottom)
            }
        } else {
            // Layout hasn't happened yet, add a layout change listener
            pagerIndicator.addOnLayoutChangeListener(object :
                OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removed first so the padding is computed on the first layout change only.
                    pagerIndicator.removeOnLayoutChangeListener(this)
                    // Layout is now complete, perform additional work in this callback
                    if (component.pageControlPosition == "outside") {
                        val paddingBottom = pagerIndicator.measuredHeight + 20.px()
                        viewPager.setPaddingRelative(0, 0, 0, paddingBottom)
                    }
                }
            })
        }

        // Add pagerIndicator to view
        view.addView(pagerIndicator)
    }

    /**
     * Each view is added once. The first one starts a selection after 200 ms, so selectedChild is
     * set even before any scroll event arrives.
     */
    private fun onChildCreated(fentenoView: FentenoView<*>, component: Carousel) {
        if (children.contains(fentenoView).not()) {
            children.add(fentenoView)
            if (children.size == 1) {
                launch(Dispatchers.Default) {
                    // Applies the selection once the first child is created
                    delay(200)
                    applySelectionOfChild(component)
                }
            }
        }
    }

    companion object {
        /** setup's childCreated lambda, on [view]'s own component (CallbackFunction1 kind 2). */
        @JvmStatic
        fun d(view: CarouselView, child: FentenoView<*>) = view.onChildCreated(child, view.component)
    }

    /**
     * Scrolls to the tapped tile's index in the component list; an unknown component gives -1 and
     * is ignored.
     */
    private fun selectComponent(childComponent: Component) {
        val position = component.components().indexOf(childComponent)
        if(position >= 0) {
            viewPager.scrollToPosition(position)
        }
    }

    /**
     * Replaces the shared PLYEvent.carousels list with a single entry; the zero-based selectedSide
     * is stored one-based, and autoplay defaults to false.
     */
    private fun updateEvents(selectedSide: Int) {

        PLYEvent.carousels.clear()

        PLYEvent.carousels.add(
            PLYEventPropertyCarousel(
                selectedSide + 1,
                component.components().size,
                component.autoplay ?: false,
                1
            )
        )
    }

    override fun draw() {
        super.draw()
        view.setParams(
            componentMinWidth,
            componentMaxWidth,
            componentMinHeight,
            componentMaxHeight
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled and cleared here, while onHidden only cancels and keeps the reference.
        rotationJob?.cancel()
        rotationJob = null
    }

    override fun onHidden() {
        super.onHidden()
        rotationJob?.cancel()
    }

    fun selectedOptions(selectId: String, options: List<String>) {
        // TV devices never move the carousel in response to an option selection.
        if (getDeviceType(context) == "TV") return
        // If currently selected child already has the right options selected, ignore the event
        if (selectedChild?.hasOptionsSelected(selectId, options) == true) return

        var selectionDone = false
        component.components().forEachIndexed { index, it ->
            if (it.hasOptionsSelected(selectId, options) == true) {
                // In the padded list, a middle component at index i sits at adapter position i + 1
                // while the indicator takes i. Example: component 2 scrolls to position 3 with
                // currentItem 2.
                if (component.infinite == true) {
                    if (index == 0) {
                        viewPager.scrollToPosition(1)
                        pagerIndicator.currentItem = 0
                    } else if (index == adapter.list.lastIndex) {
                        viewPager.scrollToPosition(1)
                        pagerIndicator.currentItem = 0
                    } else {
                        // the infinite list starts with a copy of the last item
                        viewPager.scrollToPosition(index + 1)
                        pagerIndicator.currentItem = index
                    }
                } else {
                    viewPager.scrollToPosition(index)
                    pagerIndicator.currentItem = index
                }
                // Called directly because scrollToPosition moves the list without a smooth scroll,
                // and the selection must follow the new currentItem.
                applyScroll(index)
                selectionDone = true
            }
        }

        if (selectionDone == true) return

        // With no matching tile, after 500 ms it falls back to the last real item (adapter
        // lastIndex - 1) in infinite mode, or to the first item otherwise.
        viewPager.postDelayed({
            if (component.infinite == true) {
                viewPager.scrollToPosition(adapter.list.lastIndex - 1)
                pagerIndicator.currentItem = component.components().lastIndex
            } else {
                viewPager.scrollToPosition(0)
                pagerIndicator.currentItem = 0
            }
        }, 500)
    }

    fun selectedPlan(planId: String?) {
        if (planId == null) return
        if (getDeviceType(context) == "TV") return
        // If currently selected child already has the right plan selected, ignore the event
        if (selectedChild?.actions()?.any { it.planVendorId == planId } == true) return

        // Scrolls to each matching tile in turn, so the last match decides the final position; the
        // +1 shift uses the same condition as the padding in setup.
        component.components().forEachIndexed { index, it ->
            if (it.actions()?.any { it.planVendorId == planId } == true) {
                viewPager.scrollToPosition(if (component.infinite == true && component.components().size > 1) index + 1 else index)
            }
        }
    }

    fun selectedPresentation(presentationId: String?) {
        if (presentationId == null) return
        if (getDeviceType(context) == "TV") return
        // If currently selected child already has the right presentation selected, ignore the event
        if (selectedChild?.actions()?.any { it.presentationVendorId == presentationId } == true) return

        // Same matching and shift as selectedPlan, but on presentation vendor ids.
        component.components().forEachIndexed { index, it ->
            if (it.actions()?.any { it.presentationVendorId == presentationId } == true) {
                viewPager.scrollToPosition(if (component.infinite == true && component.components().size > 1) index + 1 else index)
            }
        }
    }

    /**
     * The snap helper is attached before the adapter is set. The list itself is filled later in
     * view.post, once view.width is known for tile widths.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun setup(parent: ViewGroup) {
        super.setup(parent)

        viewPager = RecyclerView(context, null)
        viewPager.layoutManager = layoutManager
        viewPager.id = View.generateViewId()
        adapter = Adapter(
            component,
            this,
            childCreated = { child -> onChildCreated(child, component) },
            childClicked = { component -> selectComponent(component) }
        )

        snapHelper.attachToRecyclerView(viewPager)
        viewPager.adapter = adapter

        // A cache as large as the component count keeps off-screen item views cached instead of
        // rebinding them.
        viewPager.setItemViewCacheSize(component.components().size)

        view.layoutParams = ViewGroup.LayoutParams(
            view.computeWidth(component.style().width, ViewGroup.LayoutParams.MATCH_PARENT),
            view.computeHeight(component.style().height, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        viewPager.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        view.addView(viewPager)

        handlePagingIndicator(viewPager, component)

        val infinite = component.infinite ?: false
        // Runs after the view is attached and laid out, so view.width is the real container width
        // passed to the adapter.
        view.post {
            if (isRightToLeft()) {
                view.layoutDirection = LayoutDirection.RTL
            }

            // Tile spacing needs clipping off so the margins and neighbouring tiles show past the
            // padding.
            component.spaceBetweenTiles?.let {
                viewPager.clipChildren = false
                viewPager.clipToPadding = false
                adapter.space = it
            }

            adapter.containerWidth = view.width

            adapter.list.clear()
            adapter.list.addAll(component.components())

            // Example: components A, B, C become C, A, B, C, A, and the pager starts at position 1
            // (A).
            if (infinite && component.components().size > 1) {
                // infinite will add first item to the end of the list and last one to the beginning
                adapter.list.add(0, component.components().last())
                adapter.list.add(component.components().first())
                viewPager.scrollToPosition(1)
            }

            // The adapter reads its own list rather than a submitted one, so each inserted
            // position is notified by hand.
            for (i in adapter.list.indices) adapter.notifyItemInserted(i)
        }

        // Seeds the event properties with the first slide before any scroll happens.
        updateEvents(0)

        viewPager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Only settled scrolls count. In infinite mode, landing on a copy jumps to the
                // real item: with C, A, B, C, A, position 4 jumps to 1 with currentItem 0, and
                // position 0 jumps to 3 with currentItem 2. applyScroll still receives the
                // position before the jump.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snapView = snapHelper.findSnapView(layoutManager) ?: return
                    val position = layoutManager.getPosition(snapView)
                    if (position == lastPosition) return

                    if (infinite) {
                        if (position == 0) {
                            // scroll to the end
                            viewPager.scrollToPosition(adapter.list.lastIndex - 1)
                            pagerIndicator.currentItem = component.components().lastIndex
                        } else if (position == adapter.list.lastIndex){
                            // scroll to the beginning
                            viewPager.scrollToPosition(1)
                            pagerIndicator.currentItem = 0
                        } else {
                            pagerIndicator.currentItem = position - 1
                        }
                    }

                    applyScroll(position)
                }
            }
        })

        // On finger release, autoplay restarts its timer from zero; returning false leaves the
        // touch to the RecyclerView's own scrolling.
        viewPager.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (component.autoplay == true) {
                    rotationJob?.cancel()
                    rotationJob = startRotation()
                }
            }
            false
        }

        if (component.autoplay == true) {
            rotationJob = startRotation()
        }
    }

    /**
     * Each loop waits the interval, finds the snapped position and moves to the next adapter
     * position, wrapping to 0 at the end. Example: itemCount 5 and position 3 gives 4. A
     * non-infinite carousel stops instead of wrapping, and a missing snap view ends the loop.
     */
    private fun startRotation() = launch(Dispatchers.Default) {
        val interval = component.interval ?: 5000L
        val infinite = component.infinite ?: false
        do {
            if (!isActive) break
            delay(interval)

            val snapView = snapHelper.findSnapView(layoutManager) ?: return@launch
            val position = layoutManager.getPosition(snapView)
            val nextIndex = if(position < layoutManager.itemCount - 1) {
                position + 1
            } else
                0

            if (!isActive || (nextIndex == 0 && !infinite)) {
                cancel()
                return@launch
            }

            // View calls move to Main; isAutomaticRotation is set before the scroll so the
            // resulting applyScroll emits no swipe event.
            withContext(Dispatchers.Main) {
                // Scroll to next item
                isAutomaticRotation = true
                viewPager.smoothScrollToPosition(nextIndex)
                if (nextIndex == 0)
                    pagerIndicator.currentItem = 0
            }
        } while(isActive)
    }

    /**
     * Items come from the mutable list, not from a submitted list: getItemCount and
     * onBindViewHolder both read it, and setup notifies inserts manually. The last position is
     * flagged so that tile gets a trailing margin.
     */
    class Adapter(
        val carousel: Carousel,
        private val scope: CoroutineScope,
        val list: MutableList<Component> = mutableListOf(),
        private val childCreated: (FentenoView<*>) -> Unit,
        private val childClicked: (Component) -> Unit
    ) : ListAdapter<Component, Holder>(DiffCallback()) {
        /**
         * Set in setup's posted block; added to tile widths that compute to zero or less.
         */
        var containerWidth: Int = 0
        var space: Int = 0

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(list[position], position == list.lastIndex, containerWidth, space, scope, childCreated, childClicked)
        }

        /**
         * Each holder starts as an empty FrameLayout; bind builds its content.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val frameLayout = android.widget.FrameLayout(parent.context)
            return Holder(frameLayout, carousel)
        }
    }

    /**
     * Items match by equals; contents match when action and type are equal.
     */
    class DiffCallback : DiffUtil.ItemCallback<Component>() {
        override fun areItemsTheSame(oldItem: Component, newItem: Component): Boolean {
            return oldItem.equals(newItem)
        }

        override fun areContentsTheSame(oldItem: Component, newItem: Component): Boolean {
            return oldItem.action == newItem.action && oldItem.type == newItem.type
        }
    }

    class Holder(
        val frameLayout: android.widget.FrameLayout,
        val carousel: Carousel
    ) : RecyclerView.ViewHolder(frameLayout) {

        fun bind(component: Component, isLast: Boolean, containerWidth: Int, space: Int, scope: CoroutineScope, childCreated: (FentenoView<*>) -> Unit, childClicked: (Component) -> Unit) {
            val context = frameLayout.context
            // A new component view is built on every bind; when none is returned, an empty
            // LabelView stands in.
            val fentenoView: FentenoView<*> = frameLayout.getComponentView(component)?.run { this } ?: LabelView(context, Label())


            val view = fentenoView.componentView

            // tileWidth wins when set, and a non-positive result is offset by the container width.
            // Example: -40 in a 400 container gives 360. Otherwise the component's own width
            // applies, defaulting to MATCH_PARENT.
            val width =
                carousel.tileWidth?.let {
                    var w = view.computeWidth(it)
                    if (w <= 0) w += containerWidth
                    w
                } ?: view.computeWidth(component.style().width, ViewGroup.LayoutParams.MATCH_PARENT)
            val height = view.computeHeight(component.style().height, ViewGroup.LayoutParams.MATCH_PARENT)

            frameLayout.layoutParams = RecyclerView.LayoutParams(
                width,
                height,
            ).apply {
                // Every tile gets a start margin and only the last gets an end margin, so each gap
                // is one space wide.
                marginStart = space.px()
                marginEnd = if (isLast) space.px() else 0
            }

            // Clears the recycled holder before attaching the new view; childCreated then
            // registers the view with the carousel, which ignores duplicates.
            frameLayout.removeAllViews() // clear previously bound views
            frameLayout.addView(view)
            childCreated(fentenoView)
            val newHeight = view.computeHeight(component.style().height, ViewGroup.LayoutParams.MATCH_PARENT)
            view.layoutParams = android.widget.FrameLayout.LayoutParams(width, newHeight)


            // Each listed view type is set up inside the holder; any other type gets no setup
            // call.
            when(fentenoView) {
                is StackView -> fentenoView.setup(frameLayout)
                is FrameView -> fentenoView.setup(frameLayout)
                is LabelView -> fentenoView.setup(frameLayout)
                is ImageView -> fentenoView.setup(frameLayout)
                is LottieView -> fentenoView.setup(frameLayout)
                is VideoView -> fentenoView.setup(frameLayout)
            }

            // On TV, focus scales the tile to 1.05 and raises it unless its alpha is 0, and
            // gaining focus also launches the tile's actions.
            if (getDeviceType(context) == "TV" && component.actions()!!.isNotEmpty() && component.focusable != false) {
                view.isFocusable = true
                view.isFocusableInTouchMode = true
                (view.parent as? ViewGroup)?.clipToPadding = false
                view.setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus && component.style().alpha != 0F) {
                        view.animate().scaleX(1.05F).scaleY(1.05F).start()
                        view.elevation = 8.px().toFloat()
                    } else {
                        view.animate().scaleX(1F).scaleY(1F).start()
                        view.elevation = 0F
                    }

                    if (hasFocus) scope.launch {
                        component.actions()!!.forEach { fentenoView.launchAction(it) }
                    }
                }
            }

            // On click, a fully transparent tile only resets to the normal state. Any other tile
            // launches its actions in the carousel scope and scrolls the carousel to itself.
            if (component.actions()!!.isNotEmpty()) {
                view.setOnClickListener {
                    if (component.style().alpha == 0F) {
                        fentenoView.updateState(ComponentState.normal)
                        return@setOnClickListener
                    }
                    scope.launch {
                        component.actions()!!.forEach { fentenoView.launchAction(it) }
                    }
                    childClicked(component)
                }
            }
        }
    }
}
