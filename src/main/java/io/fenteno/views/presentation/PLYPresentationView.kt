/*
 * Hosts a paywall screen: it inflates a TV or phone template, gets a presentation either from
 * cache or through its view model, builds that presentation's component tree into the content
 * layout, and turns view-model states into UI actions. On attach it creates the view model and
 * reads view properties from the controller's saved copy or from the "properties" argument. It
 * then starts collecting model.state into onStateChanged and launches the load, after which
 * onLoaded applies the default plan and option selections and fires the loaded callback once.
 * Coroutines run on the main dispatcher under the view's own Job. Detaching, or pausing while the
 * activity finishes, runs onViewDestroyed once; the root view reports the purchase result, and if
 * other presentations remain in the controller's listeners, the last one's session restarts.
 */
package io.fenteno.views.presentation

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import coil3.load
import io.fenteno.R
import io.fenteno.common.coroutinesExceptionHandler
import io.fenteno.common.plyString
import io.fenteno.common.getActivity
import io.fenteno.common.isTV
import io.fenteno.common.getDeviceType
import io.fenteno.common.openPDFUrl
import io.fenteno.common.fentenoScope
import io.fenteno.ext.PLYAlertMessage
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYHeaderButtonAlignment
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYPresentationDisplayMode
import io.fenteno.ext.PLYPresentationProperties
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.ext.Fenteno
import io.fenteno.ext.State
import io.fenteno.managers.PLYEventManager
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYPresentationManager
import io.fenteno.managers.PLYProductsManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.models.HeaderButton
import io.fenteno.models.PLYInternalPresentation
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYPromoOffer
import io.fenteno.views.PLYActivity
import io.fenteno.views.PLYTVLinkActivity
import io.fenteno.views.PLYWebViewActivity
import io.fenteno.views.getComponentView
import io.fenteno.views.onClick
import io.fenteno.views.parseColor
import io.fenteno.views.px
import io.fenteno.views.presentation.containers.ContainerView
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The arguments Bundle supplies "properties", "displayMode" and "template". It may be null, in
 * which case displayMode falls back to "DEFAULT" and view properties can only come from the
 * controller's saved copy.
 */
class PLYPresentationView @JvmOverloads constructor(
    context: Context,
    private val arguments: Bundle? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), DefaultLifecycleObserver, CoroutineScope {

    /**
     * Set in onCreate when the lifecycle owner is an Activity and cleared in onDestroy.
     * getActivity prefers it over resolving an activity from the context.
     */
    private var lifecycleActivity: Activity? = null

    /**
     * Collects model.state into onStateChanged. It is started in onAttachedToWindow and cancelled
     * in onDetachedFromWindow.
     */
    private var collectJob: Job? = null
    /**
     * Makes onViewDestroyed run its teardown only once, even when onPause has already called
     * onDetachedFromWindow before the real detach.
     */
    private var closed = false
    /**
     * Reset to false by refreshPresentation and set to true by onLoaded. While it is true, display
     * does nothing and onLoaded returns early, so a repeated Loaded state does not reapply
     * selections.
     */
    internal var viewLoaded = false
    /**
     * Set only by close(all = true). onDetachedFromWindow then calls the controller's
     * selfClose(true) after teardown.
     */
    private var sendCloseAction = false
    /**
     * Taken on attach; the internal logs print the milliseconds elapsed since this moment.
     */
    internal var launchedTimeMs: Long = 0

    /**
     * These lazy lookups search the layout that init inflates, so they resolve against the TV or
     * phone template chosen there.
     */
    internal val contentLayout by lazy { findViewById<FrameLayout>(R.id.content) }
    internal val contentLoadingProgress by lazy { findViewById<ProgressBar>(R.id.contentLoadingProgress) }
    private val buttonContainer by lazy { findViewById<LinearLayout>(R.id.button_container) }
    private val buttonIcon by lazy { findViewById<ImageView>(R.id.button_icon) }
    private val buttonText by lazy { findViewById<TextView>(R.id.button_text) }

    /**
     * Created in onAttachedToWindow, so it must not be touched before the first attach.
     * hideHeaderButton and showHeaderButton check isInitialized for this reason.
     */
    private lateinit var model: PLYPresentationViewModel

    /**
     * Filled on attach from PLYPresentationManager.propertiesLoaded only when not already set. It
     * is invoked with true after loading or false on LoadFailure, then cleared, so each assigned
     * callback fires at most once.
     */
    internal var callbackPaywallLoaded: ((Boolean) -> Unit)? = null
    private var callbackPaywallClose: (() -> Unit)? = null
    private var callbackResultHandler: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null

    /**
     * Parent job of every coroutine launched through this view's CoroutineScope.
     */
    private val job = Job()

    companion object {
        // Shared by all instances. Its colors and presentation id serve as fallbacks on attach,
        // refreshPresentation clears it once a presentation loads, and onPause only triggers early
        // teardown while it is null.
        private var savedState: SavedState? = null

        // One of the view's lazies under its merged name (ResultSupplier's last kind); which one is not shown, so no body.
        @JvmStatic external fun m(view: PLYPresentationView): Any?
        // Two more lazies under merged names (ValueSupplier kind 3, SwitchActionFunction kind 2); which ones is not shown.
        @JvmStatic external fun g(view: PLYPresentationView): Any?
        @JvmStatic external fun a(view: PLYPresentationView): Any
    }

    init {
        // Assigns a generated unique id; the framework only saves and restores instance state for
        // views that have an id.
        id = ViewCompat.generateViewId()
        // The TV and phone templates must both contain the ids looked up by the lazy fields above.
        if (context.isTV())
            inflate(context, R.layout.ply_template_tv_view, this)
        else
            inflate(context, R.layout.ply_template_view, this)
    }

    /**
     * Clears the current selected plan id, then asks the controller to select the presentation's
     * default plan vendor id. onLoaded calls this with reset true; a DefaultPlanLoaded state calls
     * it with reset false.
     */
    private suspend fun applySelectedForPlan(reset: Boolean = false) {
        PLYPresentationViewController.apply {
            current?.selectedPlanId = null
            applySelectedForPlan(null, current?.presentation?.defaultPlanVendorId, reset)
        }
    }

    /**
     * Shows a dialog with the store name formatted into its message. The positive button purchases
     * only if the activity is not finishing, and the negative button runs onCancelled. Without an
     * activity, no dialog appears and onCancelled is never called.
     */
    private fun confirmPurchase(store: String, newPlan: PLYPlan, offer: PLYPromoOffer?, onCancelled: (() -> Unit)? = null ) {
        val activity = getActivity()
        activity?.let { activity ->
            AlertDialog.Builder(activity)
                .setTitle(this.context.plyString(R.string.ply_modal_change_plan_different_store_title))
                .setMessage(this.context.plyString(R.string.ply_modal_change_plan_different_store_content).format(store))
                .setPositiveButton(this.context.plyString(R.string.ply_modal_change_plan_different_store_continue_button)) { dialog, _ ->
                    if (!activity.isFinishing) PLYManager.purchase(activity, newPlan, offer)
                    else PLYLogger.e("No activity found as host of Fenteno paywall view")
                    dialog.dismiss()
                }
                .setNegativeButton(this.context.plyString(R.string.ply_modal_change_plan_different_store_cancel_button)) { dialog, _ ->
                    onCancelled?.invoke()
                    dialog.dismiss()
                }
                .create()
                .show()
        }
    }

    /**
     * Runs on the main dispatcher and only while attached and not yet loaded, so a late call
     * cannot rebuild content after onLoaded. The background color falls back to white on both this
     * view and the content layout. If there is no root component, nothing is added and no load
     * timeout starts.
     */
    private fun display(presentation: PLYInternalPresentation) = this.launch {
        if (isAttachedToWindow && !viewLoaded) {
            PLYLogger.internalLog("Display called in ${System.currentTimeMillis() - launchedTimeMs}")
            this@PLYPresentationView.setBackgroundColor(parseColor(presentation.backgroundColor(), Color.WHITE))
            this@PLYPresentationView.contentLayout.setBackgroundColor(parseColor(presentation.backgroundColor(), Color.WHITE))
            this@PLYPresentationView.contentLayout.removeAllViews()

            presentation.rootComponent()?.let { rootComponent ->
                val fentenoView = this@PLYPresentationView.contentLayout.getComponentView(rootComponent)
                fentenoView?.componentView?.let { componentView ->
                    componentView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Registering the root container with the controller lets it track when the
                    // containers report loaded.
                    if (fentenoView is ContainerView) {
                        PLYPresentationViewController.addContainer(fentenoView)
                    }
                    this@PLYPresentationView.contentLayout.addView(componentView)
                    // Off the main thread, onLoaded is forced if the containers have not reported
                    // loaded within a second of the root view being added.
                    this.launch(Dispatchers.Default) {
                        waitForLoadTimeout()
                    }
                }
            }
            // Only a warning; display proceeds for anonymous users even without a paywall action
            // handler.
            if (Fenteno.isAnonymous() && PLYPresentationViewController.paywallActionHandler == null) {
                PLYLogger.w("Your app is showing paywalls to anonymous users but doesn't listen to Login tapped button event. You shall use `Fenteno.setPaywallActionsInterceptor() to listen to that event and display your login view or identify your user using `Fenteno.userLogin()`")
            }
        }
    }

    /**
     * Does nothing unless the view is attached and visible. The content uses the literal message
     * when present and otherwise resolves contentKey. When a uiHandler is set, the progress
     * indicator is hidden and the handler receives a fallback lambda that shows the default
     * dialog.
     */
    private fun displayAlert(alert: PLYAlertMessage) {
        if (this.isAttachedToWindow && visibility == View.VISIBLE) {
            val title = this.context.plyString(alert.titleKey)
            val button = this.context.plyString(alert.buttonKey)
            val content: String? = if (alert.contentMessage != null) {
                alert.contentMessage
            } else {
                this.context.plyString(alert.contentKey)
            }
            // Attachment and visibility are re-checked when the button is tapped, because the view
            // may have closed while the dialog was open.
            val onDismiss = {
                if (isAttachedToWindow && visibility == View.VISIBLE) {
                    alert.onDismiss()
                }
            }

            Fenteno.uiHandler?.let { uiHandler ->
                model.hideProgress()
                uiHandler.onAlert(alert, this, getActivity()) {
                    displayMessage(title, content, button, onDismiss)
                }
            } ?: kotlin.run {
                displayMessage(title, content, button, onDismiss)
            }
        }
    }

    /**
     * The button shows unless headerButton.isVisible or viewProperties.displayCloseButton is
     * explicitly false; a null value counts as visible. forceDisplay bypasses both checks, which
     * showHeaderButton relies on.
     */
    internal fun displayHeaderButton(headerButton: HeaderButton, forceDisplay:Boolean = false) {
        if (forceDisplay || (headerButton.isVisible != false && model.viewProperties?.displayCloseButton != false)) {
            buttonContainer?.let { linearLayout ->
                val layoutParams = linearLayout.layoutParams as FrameLayout.LayoutParams
                // LEADING maps to START and TRAILING to END; any other alignment, including null,
                // centers the button horizontally.
                layoutParams.gravity = when(headerButton.alignment) {
                    PLYHeaderButtonAlignment.LEADING -> Gravity.START
                    PLYHeaderButtonAlignment.TRAILING -> Gravity.END
                    else -> Gravity.CENTER_HORIZONTAL
                }
                linearLayout.layoutParams = layoutParams
            }
            // The header button's actions run in this view's scope, so they are cancelled along
            // with it.
            buttonContainer?.onClick {
                launch {
                    startHeaderButtonActions(headerButton)
                }
            }

            // The top margin follows the status bar, and both side margins use the navigation
            // bar's right inset. For example, a 24px status bar and a 48px right navigation bar
            // give topMargin 24 with marginStart and marginEnd both 48.
            buttonContainer?.setOnApplyWindowInsetsListener { _, insets ->
                val top: Int
                val right: Int
                // On API 30 and later the typed insets are used; older versions fall back to the
                // deprecated systemWindow values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    top = insets.getInsets(WindowInsets.Type.statusBars()).top
                    right = insets.getInsets(WindowInsets.Type.navigationBars()).right
                } else {
                    top = insets.systemWindowInsetTop
                    right = insets.systemWindowInsetRight
                }
                val layoutParams = buttonContainer.layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = top
                layoutParams.marginEnd = right
                layoutParams.marginStart = right
                buttonContainer.layoutParams = layoutParams
                insets
            }

            headerButton.text?.let { text ->
                buttonText?.text = text.text
                // The text size defaults to 14 when no size is given, and the color defaults to
                // black.
                buttonText?.textSize = text.size?.toFloat()?:14F
                buttonText?.setTextColor(parseColor(text.colors?.color(), Color.BLACK))
            }

            // The default icon is only tinted, with a black fallback. Otherwise the remote icon
            // loads through the shared coil loader at its size, or 24 by default, converted with
            // px().
            if (headerButton.displayDefaultIcon == true) {
                buttonIcon?.imageTintList = ColorStateList.valueOf(parseColor(headerButton.defaultIconTints?.color(), Color.BLACK))
            } else {
                headerButton.icon?.let { icon ->
                    buttonIcon?.let {
                        it.load(icon.url?.url(), PLYManager.coilImageLoader) {
                            size((icon.size?.toInt() ?: 24).px())
                        }
                    }
                }
            }

            // Children are rebuilt on every call. LEADING puts the icon first, while CENTER and
            // TRAILING both put the text first, with a spacer sized from spacerSize in between.
            buttonContainer.removeAllViews()
            val spacer = Space(context)
            spacer.minimumWidth = headerButton.spacerSize.px()
            val buttonViews =  when(headerButton.iconAlignment) {
                PLYHeaderButtonAlignment.LEADING -> listOf(buttonIcon, spacer, buttonText)
                PLYHeaderButtonAlignment.CENTER -> listOf(buttonText, spacer, buttonIcon)
                PLYHeaderButtonAlignment.TRAILING -> listOf(buttonText, spacer, buttonIcon)
            }
            // filterNotNull drops any view the lazy lookups did not find in the inflated template.
            buttonViews.filterNotNull().forEach {
                buttonContainer.addView(it)
            }

            if (headerButton.text != null) buttonText?.visibility = View.VISIBLE else buttonText?.visibility = View.GONE
            if (headerButton.displayDefaultIcon == true || headerButton.icon != null) buttonIcon?.visibility = View.VISIBLE else buttonIcon?.visibility = View.GONE
            // The spacer is shown only when both text and an icon are shown; otherwise it would
            // add a gap next to a single element.
            if (headerButton.text != null && (headerButton.displayDefaultIcon == true || headerButton.icon != null)) spacer.visibility = View.VISIBLE else spacer.visibility = View.GONE
            buttonContainer.visibility = View.VISIBLE

            // Requests a new inset pass so the listener set above runs and applies its margins
            // immediately.
            ViewCompat.requestApplyInsets(this)
        } else {
            buttonContainer?.visibility = View.GONE
        }
    }

    /**
     * The dialog is not cancelable, so only the button dismisses it and runs block. The button
     * label defaults to the platform's OK string.
     */
    private fun displayMessage(
        title: String? = null,
        message: String? = null,
        button: String? = null,
        block: (() -> Unit)? = null
    ) {
        getActivity()?.let { activity ->
            if (this.isAttachedToWindow) {
                AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(button ?: this.context.plyString(android.R.string.ok)) { dialog, _ ->
                        block?.invoke()
                        dialog.dismiss()
                    }.setCancelable(false)
                    .create()
                    .show()
            }
        }
    }

    private fun getActivity(): Activity? {
        return lifecycleActivity ?: context.getActivity()
    }

    /**
     * The view counts as root when the controller has no listeners; any exception while reading
     * them is also treated as root.
     */
    private fun isRootView(): Boolean {
        return try {
            PLYPresentationViewController.listeners.isEmpty()
        } catch (e: Throwable) {
            true
        }
    }

    /**
     * Starts the intent from the activity when one is known. Otherwise it uses the context with
     * FLAG_ACTIVITY_NEW_TASK, which a non-activity context requires; this assignment replaces any
     * flags the intent already had. Failures are logged with errorInfo and not rethrown.
     */
    private fun launchIntent(intent: Intent, errorInfo: String? = null) {
        try {
            getActivity()?.let { activity ->
                activity.startActivity(intent)
            } ?: run {
                this.context.startActivity(intent.apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        } catch (e: Throwable) {
            PLYLogger.e("Unable to open $errorInfo", e)
        }
    }

    /**
     * Order matters here: the view model must exist before state collection starts, and collection
     * starts before the load coroutine is launched.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        PLYSessionManager.startSDK()
        model = PLYPresentationViewModel(this.context.applicationContext).also { viewModel ->
            getActivity()?.let { viewModel.setActivity(it) }
        }
        launchedTimeMs = System.currentTimeMillis()

        // API 33 and later use the typed getParcelable; older versions use the untyped overload.
        // The controller's saved properties take precedence and are cleared right after, so they
        // are consumed once.
        model.viewProperties = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PLYPresentationViewController.savedViewProperties ?: arguments?.getParcelable("properties", PLYPresentationProperties::class.java)
        } else {
            PLYPresentationViewController.savedViewProperties ?: arguments?.getParcelable(
                "properties"
            )
        }
        PLYPresentationViewController.savedViewProperties = null

        // Collection is launched before the load coroutine below, so states emitted during loading
        // reach onStateChanged.
        collectJob = this.launch {
            model.state.collect { state ->
                onStateChanged(state)
            }
        }
        // Content stays hidden behind the spinner until loading completes.
        contentLayout.visibility = View.INVISIBLE
        contentLoadingProgress.visibility = View.VISIBLE

        (model.viewProperties?.backgroundColor ?: savedState?.backgroundColor)?.let { backgroundColor ->
            this.setBackgroundColor(parseColor(backgroundColor, Color.WHITE))
        }

        (model.viewProperties?.progressColor ?: savedState?.progressColor)?.let { progressColor ->
            contentLoadingProgress.indeterminateTintList = ColorStateList.valueOf(
                parseColor(progressColor, ResourcesCompat.getColor(resources, R.color.ply_presentation_loading_color, getActivity()?.theme))
            )
        } ?: kotlin.run {
            // With no progress color in the properties or savedState, the spinner uses the default
            // loading color resolved against the activity theme.
            contentLoadingProgress.indeterminateTintList = ColorStateList.valueOf(
                ResourcesCompat.getColor(resources, R.color.ply_presentation_loading_color, getActivity()?.theme)
            )
        }
        // The bottom padding equals the system bottom inset, and clipToPadding is false so content
        // can still draw into the padded area.
        contentLayout?.setOnApplyWindowInsetsListener { _, insets ->
            contentLayout.setPaddingRelative(0, 0, 0, insets.systemWindowInsetBottom)
            contentLayout.clipToPadding = false
            insets
        }

        // Callbacks set directly on the view win; the manager's loaded properties only fill in the
        // ones still null.
        callbackPaywallClose = callbackPaywallClose ?: PLYPresentationManager.propertiesLoaded?.onClose
        callbackPaywallLoaded = callbackPaywallLoaded ?: PLYPresentationManager.propertiesLoaded?.onLoaded
        callbackResultHandler = callbackResultHandler ?: PLYPresentationManager.propertiesLoaded?.resultHandler

        // The presentation id falls back to cachedPresentationId, then to savedState's id. An
        // explicit presentationId is always kept.
        val cachedPresentationId = model.viewProperties?.cachedPresentationId ?: savedState?.presentationId
        model.viewProperties = model.viewProperties?.copy(
            presentationId = model.viewProperties?.presentationId ?: cachedPresentationId
        )
        this.launch {
            // If configuration verification fails, the controller closes the screen and no
            // presentation is requested.
            if (!model.verifyConfiguration()) {
                PLYPresentationViewController.close()
                return@launch
            }
            // A null cache result makes refreshPresentation fetch the presentation through the
            // view model.
            val presentation = PLYPresentationManager.findCachedPresentation(
                model.viewProperties?.requestId,
                model.viewProperties?.presentationId,
                model.viewProperties?.placementId
            )
            refreshPresentation(presentation)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        if (owner is Activity) {
            lifecycleActivity = owner
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycleActivity = null
        model.setActivity(null)
    }

    /**
     * Teardown order: stop observing the lifecycle, destroy the model (telling it whether this is
     * a configuration change), stop state collection, run onViewDestroyed, and call selfClose only
     * if close(all = true) was requested.
     */
    override fun onDetachedFromWindow() {
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
        model.destroy(getActivity()?.isChangingConfigurations ?: false)
        collectJob?.cancel()
        onViewDestroyed()
        if (sendCloseAction) {
            PLYPresentationViewController.selfClose(true)
        }
        super.onDetachedFromWindow()
    }

    /**
     * When the activity is finishing and no savedState exists, teardown runs early through
     * onDetachedFromWindow. The closed flag then keeps onViewDestroyed from repeating when the
     * real detach follows.
     */
    override fun onPause(owner: LifecycleOwner) {
        getActivity()?.let { activity ->
            if (activity.isFinishing && savedState == null) {
                PLYLogger.d("Lifecycle onPause with activity finishing detected, Fenteno screen will close")
                onDetachedFromWindow()
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()
    }

    /**
     * Start and stop are forwarded to the controller's current presentation as displayed and
     * hidden.
     */
    override fun onStart(owner: LifecycleOwner) {
        PLYPresentationViewController.current?.onDisplayed()
    }

    override fun onStop(owner: LifecycleOwner) {
        PLYPresentationViewController.current?.onHidden()
    }

    /**
     * Carries the superclass state plus the colors and presentation id used as fallbacks in
     * onAttachedToWindow.
     */
    @Parcelize
    class SavedState(
        private val parcelable: Parcelable?,
        val backgroundColor: String? = null,
        val progressColor: String? = null,
        val presentationId: String? = null
    ) : BaseSavedState(parcelable)

    /**
     * Storing displayCloseButton = false makes later non-forced displayHeaderButton calls keep the
     * button hidden.
     */
    fun hideHeaderButton() {
        buttonContainer?.visibility = View.GONE
        if (::model.isInitialized) {
            model.viewProperties = model.viewProperties?.copy(displayCloseButton = false)
        }
    }

    /**
     * Stores displayCloseButton = true and redraws the presentation's header button with
     * forceDisplay.
     */
    fun showHeaderButton() {
        buttonContainer?.visibility = View.VISIBLE
        if (::model.isInitialized) {
            model.viewProperties = model.viewProperties?.copy(displayCloseButton = true)
            model.presentation?.headerButton()?.let {
                displayHeaderButton(it, true)
            }
        }
    }

    /**
     * Runs once per view. Only the root view reports the purchase result and closes the session;
     * every view drops its callbacks.
     */
    private fun onViewDestroyed() {
        if (closed) return
        closed = true

        // Runs in fentenoScope so resetting the store state is not tied to this view's scope.
        fentenoScope.launch { clearStoreState() }

        if (isRootView()) {
            // With no result recorded, the outcome becomes CANCELLED with no plan, so the result
            // handler (own or default) always receives a value.
            var callbackResultHandler = callbackResultHandler ?: PLYPresentationViewController.defaultCallbackResultHandler

            if (PLYPresentationViewController.purchaseResult == null) {
                PLYPresentationViewController.purchaseResult = PLYProductViewResult.CANCELLED
                PLYPresentationViewController.planToBuy = null
            }

            PLYPresentationViewController.purchaseResult?.let { result ->
                callbackResultHandler?.invoke(result, PLYPresentationViewController.planToBuy)
            }
            // During a configuration change the presentation session is left open.
            if (getActivity()?.isChangingConfigurations != true) {
                PLYPresentationManager.sessionClosed()
            }
            PLYPresentationViewController.purchaseResult = null
            PLYPresentationManager.propertiesLoaded = null

            // The shared image loader's memory cache is cleared only when the root view goes away.
            PLYManager.coilImageLoader.memoryCache?.clear()
        }

        callbackPaywallClose = null
        callbackPaywallLoaded = null
        callbackResultHandler = null

        // If other presentations remain, the session restarts for the last listener's
        // presentation. On TV the focus is set up again, and its state is restored if the view is
        // still attached.
        if (PLYPresentationViewController.listeners.isNotEmpty()) {
            PLYPresentationViewController.listeners.lastOrNull()?.presentation()?.let { presentation ->
                PLYPresentationManager.sessionStarted(PLYPresentationManager.toPublicPresentation(presentation))
                if (this.context.getDeviceType() == "TV" && isAttachedToWindow) PLYPresentationViewController.setupFocus()
                // Restoring the previous presentation also runs in fentenoScope and checks
                // attachment at run time.
                fentenoScope.launch {
                    if (isAttachedToWindow) {
                        PLYPresentationViewController.restoreState()
                    }
                }
            }
        }
    }

    /**
     * Uses the given cache or fetches through the model with the "template" argument and display
     * mode. An unknown displayMode name makes valueOf throw IllegalArgumentException. If no
     * presentation results, the spinner stays and nothing is displayed.
     */
    private suspend fun refreshPresentation(cache: PLYInternalPresentation?) {
        viewLoaded = false
        PLYLogger.internalLog("Refresh started in ${System.currentTimeMillis() - launchedTimeMs}")
        if (this.isAttachedToWindow) {
            contentLayout.visibility = View.INVISIBLE
            contentLoadingProgress.visibility = View.VISIBLE
        }

        val displayMode = arguments?.getString("displayMode") ?: "DEFAULT"
        (cache ?: model.getPresentation(
            arguments?.getString("template"),
            PLYPresentationDisplayMode.valueOf(displayMode)
        ))?.let { presentation ->
            isReady = true
            // The previous plans are cleared before the new presentation and its derived
            // properties are stored in the model.
            PLYEvent.clearPlans()
            model.presentation = presentation
            model.properties = PresentationProperties(presentation)
            // Records the loaded presentation's vendorId so later property copies refer to it.
            model.viewProperties = model.viewProperties?.copy(presentationId = presentation.vendorId)
            PLYPresentationManager.sessionStarted(PLYPresentationManager.toPublicPresentation(presentation))
            savedState = null
            display(presentation)
        }
    }

    /**
     * Undoes the focus blocking that openPresentation and openPlacement apply on TV, then marks
     * the current presentation as displayed again.
     */
    private fun restoreState() {
        if (!isAttachedToWindow) return

        if (this.context.isTV()) {
            this.isFocusable = true
            isFocusableInTouchMode = true
            descendantFocusability = FOCUS_AFTER_DESCENDANTS
            requestFocus()
        }
        PLYPresentationViewController.current?.onDisplayed()
    }

    /**
     * Every launch goes to the main dispatcher, is parented by job, and reports uncaught errors to
     * the shared exception handler.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job + coroutinesExceptionHandler

    var isLoaded = false
    var isReady = false
    /**
     * Returns early once loaded. The session display start time is set only if it is still null,
     * so reloads keep the first time.
     */
    internal fun onLoaded() {
        if (viewLoaded) return

        PLYLogger.internalLog("onLoaded called in ${System.currentTimeMillis() - launchedTimeMs}")

        PLYSessionManager.let {
            if (it.displayedStartedAt == null) {
                it.displayedStartedAt = Date()
            }
        }

        viewLoaded = true

        // Apply default plan
        launch {
            PLYPresentationViewController.apply {
                applyDimensionsConstraints()
                current?.onDisplayed()
                this@PLYPresentationView.applySelectedForPlan(true)
                model.presentation?.selects?.forEach {
                    applyDefaultSelectedOptions(it)
                } // Apply the default selected option
            }

            PLYLogger.internalLog("Finished apply selected for Plan after ${System.currentTimeMillis() - launchedTimeMs}")

            launch {
                showLoadedView(this@PLYPresentationView)
            }

            ViewCompat.requestApplyInsets(this@PLYPresentationView)

            // The loaded callback runs in its own child coroutine and is cleared right after, so
            // it fires once.
            launch {
                callbackPaywallLoaded?.invoke(true)
                callbackPaywallLoaded = null
            }

            // Retries fetching store products only when a store exists, no products are loaded
            // yet, and the presentation has plans. Labels refresh on success; otherwise a
            // StoreProductFetchFailed event is sent.
            if (PLYStoreManager.hasStore() && !PLYProductsManager.hasStoreProducts() && model.presentation()?.plans()?.isNotEmpty() == true) {
                PLYLogger.w("Trying again to retrieve ${PLYStoreManager.storeType} products to purchase")
                Fenteno.allProducts()
                if (PLYProductsManager.hasStoreProducts()) PLYPresentationViewController.updateAllLabels()
                else {
                    PLYLogger.w("No products were found in ${PLYStoreManager.storeType} to purchase")
                    PLYEventManager.newEvent(PLYEvent.StoreProductFetchFailed(null))
                }
            }

            // Focus management, called after plans have been loaded.
            if (context.getDeviceType() == "TV") PLYPresentationViewController.setupFocus()
        }
    }

    /**
     * On TV, this view stops taking focus while the new screen is on top. The current presentation
     * is hidden and the store state reset before PLYActivity opens with this id, the same display
     * mode and the current background color.
     */
    private fun openPresentation(id: String) {
        if (!this.isAttachedToWindow) return
        if (this.context.isTV()) {
            isFocusable = false
            isFocusableInTouchMode = false
            descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        }
        PLYPresentationViewController.apply {
            current?.onHidden()
            PLYStoreManager.updateState(State.Empty)
            launchIntent(PLYActivity.newIntent(
                    this@PLYPresentationView.context,
                    PLYActivity.Properties(
                        presentationId = id,
                        displayMode = PLYPresentationDisplayMode.valueOf(arguments?.getString("displayMode") ?: "DEFAULT"),
                        backgroundColor = current?.presentation?.backgroundColor()
                    )
                )
            )
        }
    }

    /**
     * Same flow as openPresentation, but the new PLYActivity is keyed by placement id.
     */
    private fun openPlacement(id: String) {
        if (!this.isAttachedToWindow) return
        if (this.context.isTV()) {
            isFocusable = false
            isFocusableInTouchMode = false
            descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        }
        PLYPresentationViewController.apply {
            current?.onHidden()
            PLYStoreManager.updateState(State.Empty)
            launchIntent(PLYActivity.newIntent(
                    this@PLYPresentationView.context,
                    PLYActivity.Properties(
                        placementId = id,
                        displayMode = PLYPresentationDisplayMode.valueOf(arguments?.getString("displayMode") ?: "DEFAULT"),
                        backgroundColor = current?.presentation?.backgroundColor()
                    )
                )
            )
        }
    }

    /**
     * all = true defers a controller selfClose(true) to detach. A close callback, when set, owns
     * closing; otherwise the view removes itself from its parent.
     */
    private fun close(all: Boolean) {
        if (all) {
            sendCloseAction = true
        }
        callbackPaywallClose?.invoke() ?: run {
            (parent as? ViewGroup)?.removeView(this@PLYPresentationView)
        }
    }

    /**
     * Dispatches each state emitted by the view model to its UI action; Empty does nothing.
     */
    internal fun onStateChanged(state: PresentationViewState) {
        when (state) {
            is PresentationViewState.Empty -> {}
            is PresentationViewState.SelfClose -> close(state.all)
            is PresentationViewState.DefaultPlanLoaded -> launch {
                applySelectedForPlan(reset = false)
            }
            is PresentationViewState.LoadFailure -> {
                callbackPaywallLoaded?.invoke(false)
                callbackPaywallLoaded = null
            }
            is PresentationViewState.Loaded -> onLoaded()
            is PresentationViewState.Purchase -> model.preparePurchase(getActivity(), state.plan, state.offer)
            is PresentationViewState.RestoreState -> restoreState()
            is PresentationViewState.RefreshPresentation -> {
                launch {
                    refreshPresentation(cache = null)
                }
            }
            is PresentationViewState.OpenWebView -> {
                try {
                    // Store URLs matching this prefix open with ACTION_VIEW, adding
                    // FLAG_ACTIVITY_NEW_TASK only when there is no activity. If no app handles
                    // them, the in-app web view opens instead.
                    if (state.url.startsWith("https://play.google.com")) {
                        try {
                            val activity = getActivity()
                            val storeIntent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(state.url)
                                if (activity == null) flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                            activity?.startActivity(storeIntent) ?: context.startActivity(storeIntent)
                        } catch (e: ActivityNotFoundException) {
                            try {
                                PLYLogger.e("No activity found to handle url: "+state.url,e)
                                launchIntent(
                                    PLYWebViewActivity.newIntent(
                                        context,
                                        state.url,
                                        state.title ?: Uri.parse(state.url).host ?: ""
                                    ),
                                    state.url
                                )
                            } catch (e2: ActivityNotFoundException) {
                                PLYLogger.e("Unable to display ${state.url}", e2)
                            }
                        }
                    } else if (context.isTV()) {
                        launchIntent(
                            PLYTVLinkActivity.newIntent(
                                context,
                                state.url,
                                state.title ?: Uri.parse(state.url).host ?: ""
                            ),
                            state.url
                        )
                    } else {
                        launchIntent(
                            PLYWebViewActivity.newIntent(
                                context,
                                state.url,
                                state.title ?: Uri.parse(state.url).host ?: ""
                            ),
                            state.url
                        )
                    }
                } catch (e: ActivityNotFoundException) {
                    PLYLogger.e("Unable to display ${state.url}", e)
                }
            }
            is PresentationViewState.OpenPDF -> this.context.openPDFUrl(state.url)
            is PresentationViewState.OpenPromoCode -> launchIntent(
                Intent(Intent.ACTION_VIEW, Uri.parse(PLYStoreManager.getPromoCodeUrl())),
                "store for promo code"
            )
            is PresentationViewState.OpenPlacement -> openPlacement(state.id)
            is PresentationViewState.OpenPresentation -> openPresentation(state.id)
            is PresentationViewState.ConfirmPurchase -> confirmPurchase(state.name, state.plan, state.offer, state.onCancelled)
            is PresentationViewState.DisplayAlert -> displayAlert(state.alert)
            is PresentationViewState.OpenExternalDeepLink -> launchIntent(
                Intent(Intent.ACTION_VIEW, Uri.parse(state.url)),
                state.url
            )
        }
    }
}
