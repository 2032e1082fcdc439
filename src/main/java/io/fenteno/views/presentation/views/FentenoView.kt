/*
 * Turns a presentation component model into an Android View, applying size limits, padding, alpha,
 * a rippled background and TV focus behaviour, and wiring clicks and touches to the component's
 * state. A subclass supplies componentView. setup(parent) must run first: it stores the parent,
 * sets tag and id, installs the action handlers and moves the component to normal, and until then
 * draw and updateState do nothing. Each accepted updateState records the previous state, stores
 * the new one on the component and redraws. Actions run in coroutines on the main dispatcher under
 * a supervisor job that onDestroy cancels.
 */
package io.fenteno.views.presentation.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils

import io.fenteno.common.coroutinesExceptionHandler
import io.fenteno.common.getDeviceType
import io.fenteno.common.isTV
import io.fenteno.common.start
import io.fenteno.ext.ActionType
import io.fenteno.ext.ComponentState
import io.fenteno.views.getProperDimensions
import io.fenteno.views.onClick
import io.fenteno.views.parseColor
import io.fenteno.views.px
import io.fenteno.views.presentation.PLYPresentationViewController
import io.fenteno.views.presentation.models.Action
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.models.Label
import io.fenteno.views.presentation.models.PresentationAction

import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt

import java.util.TreeSet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class FentenoView<out T : Component>(open val context: Context, open val component: T) :
    CoroutineScope {

    /**
     * With a SupervisorJob, a failing child coroutine does not cancel the other coroutines started
     * from this view.
     */
    private val job: Job = SupervisorJob()
    /**
     * Coroutines started with launch run on the main thread, are children of job so onDestroy
     * cancels them, and send uncaught failures to coroutinesExceptionHandler.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job + coroutinesExceptionHandler

    /**
     * Read once at construction; it is 1 when there is no current controller or presentation.
     */
    val version: Int = PLYPresentationViewController.current?.presentation?.version ?: 1

    /**
     * The state before the latest accepted updateState; click handling goes back to it when
     * leaving highlighted or when the view is faded out.
     */
    internal var previousState: ComponentState? = null

    /**
     * Recomputed on every draw from the style and the parent's inner size; only the two minimums
     * are applied to the view in this class.
     */
    var componentMaxWidth: Int = 0
    var componentMinWidth: Int = 0
    var componentMaxHeight: Int = 0
    var componentMinHeight: Int = 0
    /**
     * Set only in setup; until then draw returns at once and updateState ignores every call.
     */
    var isSetup: Boolean = false

    abstract val componentView: View
    /**
     * parent is assigned before anything else because handleAction may call updateState, which
     * calls draw, and draw reads parent; an unassigned lateinit would throw. Focus is turned off
     * here and switched on again by draw on TV.
     */
    open fun setup(parent: ViewGroup) {
        this.parent = parent
        this.componentView.tag = component.type
        isSetup = true
        this.componentView.isFocusableInTouchMode = false
        this.componentView.isFocusable = false

        // An existing id is kept; one is generated only when the view has none.
        if (this.componentView.id == View.NO_ID) {
            this.componentView.id = View.generateViewId()
        }
        // isSetup is already true at this point, so the updateState calls made inside handleAction
        // take effect and redraw.
        handleAction()
        updateState(ComponentState.normal)
    }

    /**
     * Empty hook for subclasses.
     */
    open fun applyDimensionsConstraints() {

    }
    /**
     * Limits are resolved against the parent's measured size minus its padding. For example,
     * measuredWidth 1080 with 32 padding on each side gives containerSize 1016. Before the parent
     * is measured these sizes are 0 or negative.
     */
    open fun draw() {
        if (!isSetup) return

        val parentHeight = parent.measuredHeight - parent.paddingTop - parent.paddingBottom
        val parentWidth = parent.measuredWidth - parent.paddingLeft - parent.paddingRight

        componentMaxWidth =
            getProperDimensions(view = this.componentView, value = component.style().maxWidth, containerSize = parentWidth)
        componentMinWidth =
            getProperDimensions(view = this.componentView, value = component.style().minWidth, containerSize = parentWidth)
        componentMaxHeight =
            getProperDimensions(view = this.componentView, component.style().maxHeight, containerSize = parentHeight)
        componentMinHeight =
            getProperDimensions(view = this.componentView, component.style().minHeight, containerSize = parentHeight)

        applyForView(this.componentView)

        // On TV, a Label with highlights keeps the unfocusable setting from setup; every other
        // component gets focus only when isFocusable allows it.
        if (context.isTV()) {
            when (component) {
                is Label -> {
                    if ((component as Label).highlights.isNullOrEmpty()) {
                        this.componentView.isFocusable = isFocusable()
                        this.componentView.isFocusableInTouchMode = isFocusable()
                    }
                }
                else -> {
                    this.componentView.isFocusable = isFocusable()
                    this.componentView.isFocusableInTouchMode = isFocusable()
                }
            }
        }

        // On each draw, a selected component with an open_presentation or select_plan action takes
        // focus.
        if (getDeviceType(context = context) == "TV") {
            if (component.state == ComponentState.selected
                && component.hasAction(ActionType.open_presentation, ActionType.select_plan)
            ) {
                this.componentView.requestFocus()
            }
        }
    }

    /**
     * Minimums are applied only when positive, so 0 leaves the view's own minimum. A positive
     * uniform padding sets start and end only, with top and bottom at 0; for example 8 gives
     * (px(8), 0, px(8), 0). Otherwise, separate sides are used, missing sides count as 0, and left
     * and right map to start and end. With neither, the padding is left untouched.
     */
    private fun applyForView(view: View) {
        if (componentMinHeight > 0) {
            view.minimumHeight = componentMinHeight
        }
        if (componentMinWidth > 0) {
            view.minimumWidth = componentMinWidth
        }
        component.style().padding.let {
            if (it != null && it > 0f) {
                view.setPaddingRelative(px(it).roundToInt(), 0, px(it).roundToInt(), 0)
            } else if (component.style().hasPadding()) {

                val marginTop = component.style().paddingTop ?: 0f
                val marginBottom = component.style().paddingBottom ?: 0f
                val marginStart = component.style().paddingLeft ?: 0f
                val marginEnd = component.style().paddingRight ?: 0f

                view.setPaddingRelative(
                    px(marginStart).roundToInt(), px(marginTop).roundToInt(), px(marginEnd).roundToInt(),
                    px(marginBottom).roundToInt()
                )
            }
        }

        // A missing alpha means fully opaque. Alpha exactly 0 makes the view GONE, so it also
        // takes no space in the layout.
        view.alpha = component.style().alpha ?: 1f
        view.visibility = if (view.alpha == 0.0f) View.GONE else View.VISIBLE

        displayBackground(view = view)
    }

    /**
     * A null focusable flag counts as allowed; only an explicit false, a zero alpha or an empty
     * action list blocks focus.
     */
    private fun isFocusable(): Boolean {
        return component.style().alpha != 0.0f && component.actions().isNotEmpty() && component.focusable != false
    }
    /**
     * Each property comes from the style and falls back to defaultStyle. The content drawable gets
     * the solid fill first and then the gradient; with GradientDrawable, setting colors after
     * color makes the gradient replace the solid fill.
     */
    private fun displayBackground(view: View) {
        val radius = component.style().cornerRadius ?: component.defaultStyle().cornerRadius
        val height = component.style().height ?: component.defaultStyle().height
        val backgroundColor = component.style().backgroundColor() ?: component.defaultStyle().backgroundColor()
        val borderWidth = component.style().borderWidth ?: component.defaultStyle().borderWidth
        val backgroundGradient = component.style().backgroundGradient() ?: component.defaultStyle().backgroundGradient()

        val drawable = GradientDrawable()

        backgroundColor?.let {
            drawable.color =
                ColorStateList.valueOf(parseColor(it))
        }
        backgroundGradient?.let {
            // Colours that parseColor cannot turn into an int are dropped by mapNotNull.
            drawable.colors = it.colors?.mapNotNull { color -> parseColor(color) }?.toIntArray()
            drawable.orientation = getGradientOrientation(it.angle)
        }
        val borderColor = getBorderColor()
        borderColor?.let {
            // Stroke width is borderWidth rounded, or 0 when absent. The second argument to
            // parseColor is the first parsable gradient colour, else the parsed background colour.
            drawable.setStroke(borderWidth?.roundToInt() ?: 0,
                parseColor(it, backgroundGradient?.colors?.mapNotNull { color -> parseColor(color) }?.firstOrNull()
                    ?: parseColor(backgroundColor)
                )
            )
        }
        if (radius != null && radius > 0f) {
            drawable.cornerRadius = px(radius)
        }
        // The mask limits where the ripple is drawn. It uses the same radius and an opaque copy of
        // the background colour, and the gradient replaces that colour when present.
        val maskDrawable = GradientDrawable()

        if (radius != null && radius > 0f) {
            maskDrawable.cornerRadius = px(radius)
        }
        maskDrawable.color = ColorStateList.valueOf(ColorUtils.setAlphaComponent(parseColor(backgroundColor), 255))

        backgroundGradient?.let {
            maskDrawable.colors = it.colors?.mapNotNull { color -> parseColor(color) }?.toIntArray()
            maskDrawable.orientation = getGradientOrientation(it.angle)
        }

        // The ripple takes the last gradient colour, else the background colour; colours [a, b]
        // give a ripple of b.
        val rippleColor = backgroundGradient?.colors?.lastOrNull()
        val rippleColorInt = if (rippleColor != null) parseColor(rippleColor) else  parseColor(backgroundColor)

        view.background = RippleDrawable(ColorStateList.valueOf(rippleColorInt), drawable, maskDrawable)

        // Clips the view's drawing to the background outline, so content follows the rounded
        // corners.
        view.clipToOutline = true
    }

    /**
     * An explicit style borderColor wins over any gradient. Without it, the first gradient colour
     * wins over the default borderColor: a default borderColor X with gradient [Y, Z] returns Y.
     */
    private fun getBorderColor(): String? {
        val borderColor = component.style().borderColor() ?: component.defaultStyle().borderColor()
        val borderGradient = component.style().borderGradient() ?: component.defaultStyle().borderGradient()

        return if (component.style().borderColor() != null) {
            borderColor ?: borderGradient?.colors?.firstOrNull()
        } else {
            borderGradient?.colors?.firstOrNull() ?: borderColor
        }
    }
    open fun onDisplayed() {

    }

    open fun onHidden() {

    }

    /**
     * After cancellation, coroutines started later with launch from this view are cancelled at
     * once.
     */
    open fun onDestroy() {
        job.cancel(null)
    }
    /**
     * Click, touch, initial selection and TV focus handling are wired only for components that
     * have actions.
     */
    private fun handleAction() {

        if (component.actions().isNotEmpty()) {
            this.componentView.onClick(100L) {
                // A faded-out view runs no actions and only falls back to its previous state.
                if (component.style().alpha == 0.0f) {
                    updateState(previousState ?: ComponentState.normal)
                    return@onClick
                }

                // Leaves the highlight set on ACTION_DOWN before the actions run.
                if (component.state == ComponentState.highlighted) {
                    updateState(previousState ?: ComponentState.normal)
                }

                // Actions run one after another in list order within a single coroutine, since
                // launchAction suspends.
                launch {
                    component.actions().forEach { action ->
                        launchAction(action)
                    }
                }
            }

            // Every event is consumed, so clicks reach the view only through performClick on
            // ACTION_UP. Faded-out or loading components swallow touches with no state change.
            this.componentView.setOnTouchListener { v, event ->
                // if "fade out" then no click possible
                if (component.style().alpha == 0.0f) return@setOnTouchListener true

                // if state is loading, no more action possible:
                if (component.state == ComponentState.loading) return@setOnTouchListener true

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Pressed
                        if (component.state != ComponentState.selected && component.state != ComponentState.highlighted) {
                            updateState(ComponentState.highlighted)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // Pressed out
                        v.performClick()
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        // released from press
                        if (component.state == ComponentState.highlighted) {
                            updateState(ComponentState.normal)
                        }

                    }
                }
                return@setOnTouchListener true
            }

            // The initial selection comes from the controller: a plan match is checked first, then
            // a presentation match.
            val selectedPlanId = PLYPresentationViewController.current?.selectedPlanId
            val selectedPresentationId = PLYPresentationViewController.current?.selectedPresentationId

            if (selectedPlanId != null && component.actions().any { it.planVendorId == selectedPlanId }) {
                updateState(ComponentState.selected)
            } else if (selectedPresentationId != null && component.actions().any { it.presentationVendorId == selectedPresentationId }) {
                updateState(ComponentState.selected)
            }

            if (getDeviceType(context = context) == "TV") {
                handleFocusForTv(component)
            }
        }
    }

    /**
     * Returns early only when focusable is explicitly false. The parent's clipToPadding is turned
     * off so the 1.05 scale can draw into its padding. Gaining focus moves normal to focused, and
     * losing it moves focused back to normal; other states are kept.
     */
    fun handleFocusForTv(component: @UnsafeVariance T) {

        if (component.focusable == false) return

        (this.componentView.parent as ViewGroup?)?.clipToPadding = false

        this.componentView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && component.style().alpha != 0f) {
                if (component.state == ComponentState.normal) {
                    updateState(ComponentState.focused)
                }
                componentView.animate().scaleX(1.05f).scaleY(1.05f).start()
                componentView.elevation = px(8)

            } else {
                if (component.state == ComponentState.focused) {
                    updateState(ComponentState.normal)
                }
                componentView.animate().scaleX(1f).scaleY(1f).start()
                componentView.elevation = 0f
            }
        }
    }
    
    /**
     * Snaps the angle to the nearest of -90, 0, 90 or 180, and ties go to the lower one. For 50:
     * ceiling 90, floor 0, and 40 < 50 picks 90, giving LEFT_RIGHT. For 45 the tie picks 0, giving
     * TOP_BOTTOM. Out of range, 270 picks 180 and -200 picks -90.
     */
    private fun getGradientOrientation(angle: Float?) : GradientDrawable.Orientation {
        if (angle == null) return GradientDrawable.Orientation.TOP_BOTTOM
        val degrees = listOf(-90f, 90f, 0f, 180f)
        val orientationMap = hashMapOf(
            -90f to GradientDrawable.Orientation.RIGHT_LEFT, // Right to Left
            90f to GradientDrawable.Orientation.LEFT_RIGHT, // Left to  Right
            0f to GradientDrawable.Orientation.TOP_BOTTOM, // Top to Bottom
            180f to GradientDrawable.Orientation.BOTTOM_TOP // Bottom to Top
        )

        // Using TreeSet to find the closest angle
        val treeSet = TreeSet(degrees)
        val ceiling = treeSet.ceiling(angle) ?: 180f
        val floor = treeSet.floor(angle) ?: -90f
        val closest = if ((ceiling - angle) < (angle - floor)) ceiling else floor
        return orientationMap.getOrElse(closest,
            defaultValue = { GradientDrawable.Orientation.TOP_BOTTOM }
        )
    }


    /**
     * Launch the action based on the ActionType.
     *
     * @param action [Action] type which define the type of action to do.
     */
    internal suspend fun launchAction(action: Action) {
        // The view and a state are recorded on the controller before the action starts. A purchase
        // records selected rather than the current state. Restore and purchase move to loading,
        // which blocks further touches. action.start runs for every type.
        when (action.type) {
            ActionType.open_placement,
            ActionType.open_presentation,
            ActionType.select_options,
            ActionType.promo_code,
            -> {
                PLYPresentationViewController.viewWithAction = Pair(this@FentenoView, component.state)
            }
            ActionType.restore -> {
                PLYPresentationViewController.viewWithAction = Pair(this@FentenoView, component.state)
                updateState(ComponentState.loading)
            }
            ActionType.purchase -> {
                PLYPresentationViewController.viewWithAction = Pair(this@FentenoView, ComponentState.selected)
                updateState(ComponentState.loading)
            }
            else -> { /* empty */ }
        }
        action.start(component)
    }

    /**
     * Assigned in setup; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var parent: ViewGroup

    /**
     * Ignored before setup and for states the component does not have. Passing the current state
     * again still overwrites previousState with that same state and redraws.
     */
    open fun updateState(state: ComponentState, action: PresentationAction? = null) {
        if (isSetup && component.hasState(state)) {

            // A SelectPresentation action leaves components whose main action is
            // select_plan, purchase or restore unchanged.
            if (action is PresentationAction.SelectPresentation
                && component.hasMainAction(ActionType.select_plan, ActionType.purchase, ActionType.restore)) {
                return
            }

            previousState = component.state
            component.state = state
            draw()
        }
    }
}
