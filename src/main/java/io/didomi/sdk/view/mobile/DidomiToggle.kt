/*
 * A three-state switch view that slides an icon to the end, start or center of a rounded track and
 * tints it with the state's color. Construction injects a theme provider and reads the enabled,
 * middle-state and state attributes. onFinishInflate then paints the track from the theme, settles
 * the initial state, turns on animation and wires clicks to toggleState.
 */
package io.didomi.sdk.view.mobile

import android.animation.LayoutTransition
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Switch

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiToggleBinding
import io.didomi.sdk.R
import io.didomi.sdk.SdkFeatureFlags
import io.didomi.sdk.ThemeProvider

import javax.inject.Inject

@Keep
internal class DidomiToggle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding: DidomiToggleBinding = DidomiToggleBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each assignment, even of the current value, redraws the icon and calls the listener;
     * assignments made in init run while callback is still null.
     */
    var state = State.UNKNOWN
        set(value) {
            field = value
            toggleView()

            callback?.onStateChanged(this, field)
        }
    private var callback: OnStateChangeListener? = null
    /**
     * The initializer bypasses the setter, so no LayoutTransition exists until animate is
     * assigned; the setter re-checks the flag on every assignment.
     */
    var animate = !SdkFeatureFlags.animationsDisabled.get()
        set(value) {
            field = value
            // A 150 ms CHANGING transition animates the icon sliding when its gravity changes.
            binding.toggleContainer.layoutTransition = if (value && !SdkFeatureFlags.animationsDisabled.get()) {
                LayoutTransition().apply {
                    setDuration(150)
                    enableTransitionType(LayoutTransition.CHANGING)
                    setInterpolator(LayoutTransition.CHANGING, FastOutSlowInInterpolator())
                }
            } else {
                null
            }
        }

    var hasMiddleState = true

    @Keep
    internal enum class State(val colorRes: Int, val iconRes: Int) {
        DISABLED(R.color.didomi_toggle_disabled, R.drawable.didomi_ic_toggle_cross),
        ENABLED(R.color.didomi_toggle_enabled, R.drawable.didomi_ic_toggle_check),
        UNKNOWN(R.color.didomi_toggle_unknown, 0);

        /**
         * With a middle state the cycle is ENABLED, DISABLED, UNKNOWN, ENABLED; without one,
         * ENABLED and DISABLED alternate, though UNKNOWN still leads to ENABLED.
         */
        fun nextState(hasMiddleState: Boolean): State {
            return when (this) {
                ENABLED -> DISABLED
                DISABLED -> if (hasMiddleState) UNKNOWN else ENABLED
                UNKNOWN -> ENABLED
            }
        }
    }

    internal interface OnStateChangeListener {
        fun onStateChanged(toggle: DidomiToggle, state: State)
    }

    @Inject
    lateinit var themeProvider: ThemeProvider

    init {
        // Injection is skipped in edit mode or when component is null; either way themeProvider
        // stays uninitialized and onFinishInflate returns early.
        if (!isInEditMode) {
            Didomi.getInstance().component?.inject(this)
        }

        attrs?.let {
            val styledAttributes =
                context.obtainStyledAttributes(it, R.styleable.DidomiToggle, 0, 0)

            if (styledAttributes.hasValue(R.styleable.DidomiToggle_didomi_enabled)) {
                isEnabled =
                    styledAttributes.getBoolean(R.styleable.DidomiToggle_didomi_enabled, true)
            }

            if (styledAttributes.hasValue(R.styleable.DidomiToggle_didomi_has_middle_state)) {
                hasMiddleState = styledAttributes.getBoolean(R.styleable.DidomiToggle_didomi_has_middle_state, true)
            }

            if (styledAttributes.hasValue(R.styleable.DidomiToggle_didomi_state)) {
                // The integer indexes State by declaration order, so 0 is DISABLED, 1 ENABLED and
                // 2 UNKNOWN; any other value throws an index exception.
                val stateIndex = styledAttributes.getInt(R.styleable.DidomiToggle_didomi_state, 0)
                state = State.values()[stateIndex]
            }

            styledAttributes.recycle()
        }
    }

    private fun toggleView() {
        with(binding.toggleIcon) {
            // A copied LayoutParams is reassigned so the icon lays out again, at the end for
            // ENABLED, the start for DISABLED and the center otherwise.
            layoutParams = FrameLayout.LayoutParams(layoutParams).apply {
                gravity = when (state) {
                    State.ENABLED -> Gravity.END
                    State.DISABLED -> Gravity.START
                    else -> Gravity.CENTER
                } or Gravity.CENTER_VERTICAL
            }

            ViewCompat.setBackgroundTintList(
                this,
                ColorStateList.valueOf(
                    androidx.core.content.ContextCompat.getColor(
                        this.context,
                        state.colorRes
                    )
                )
            )

            setImageResource(state.iconRes)
        }
    }

    /**
     * Reports the view as a Switch, so accessibility services announce it as one.
     */
    override fun getAccessibilityClassName(): CharSequence = Switch::class.java.name

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Do nothing when the theme provider was not injected (e.g. in edit mode)
        if (!::themeProvider.isInitialized) return

        with(binding.toggleBackground) {
            background = GradientDrawable().apply {
                // 180 dp in pixels, e.g. 360 px at density 2, so heights up to 360 dp get
                // semicircular ends.
                cornerRadius = 180f * resources.displayMetrics.density
                setColor(
                    ContextCompat.getColor(
                        context,
                        if (isInEditMode) {
                            android.R.color.darker_gray
                        } else {
                            if (themeProvider.isDarkTheme) {
                                R.color.didomi_dark_divider
                            } else {
                                R.color.didomi_light_divider
                            }
                        }
                    )
                )
            }
        }

        // The setter both redraws and notifies, while the other branch only redraws, so the
        // listener hears nothing for a valid initial state.
        if (!hasMiddleState && state == State.UNKNOWN) {
            state = State.DISABLED
        } else {
            toggleView()
        }

        // Turned on only after the initial position is drawn, so that position is not animated;
        // the setter still honors the disabled-animations flag.
        animate = true

        setOnClickListener {
            toggleState()
        }
    }

    fun setCallback(callback: OnStateChangeListener?) {
        this.callback = callback
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled toggle is dimmed to 60% opacity.
        this.alpha = if (enabled) {
            1.0f
        } else {
            0.6f
        }
    }

    fun toggleState() {
        state = state.nextState(hasMiddleState)
        toggleView()
    }

    companion object {
        /** The toggle's click (app.login.ActionClickListener kind 4). */
        @JvmStatic fun a(toggle: DidomiToggle, v: android.view.View) = toggle.toggleState()
    }
}
