/*
 * Extension functions for Android views: visibility toggles, layout inflation, and a family of
 * short animations. Most animations build an ObjectAnimator or ValueAnimator, set it to the shared
 * 300 ms animationDuration and start it at once, and some run an optional callback from
 * onAnimationEnd. translateToTop instead waits for the next layout pass when the view has no
 * settled size yet, and two helpers load XML view animations. The remaining helpers rewrite a
 * TextView's URL spans so that clicks go to a callback, and enlarge a RecyclerView's touch slop
 * through reflection.
 */
package com.evdarix.onereader.utils

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import compat.ContextColors
import fr.torrolix.corsematin.R
import java.lang.reflect.Field

/**
 * Length in milliseconds of every animator built in code here; animateAlpha uses it only as a
 * default.
 */
private const val animationDuration = 300L

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}


/**
 * Width and height are both 0 before the view's first layout.
 */
val View.size: Size
    get() = Size(width, height)


/**
 * Passing this group as parent lets the inflated root take layout params from it; with
 * attachToRoot false the new view is returned unattached.
 */
fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

/**
 * Hiding uses GONE, so the view also gives up its layout space.
 */
fun View.updateVisibility(visible: Boolean) =
    if (visible) show() else hide()

fun ProgressBar.setProgressWithAnimation(progress: Int) {
    // API 24 and above animate through the framework's two-argument setProgress; older versions
    // drive the progress property directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        setProgress(progress, true)
    } else {
        // With a single target value the animator starts from the bar's current progress, e.g. 20
        // moving to 80 over 300 ms.
        val progressAnim = ObjectAnimator.ofInt(this, "progress", progress)
        progressAnim.duration = animationDuration
        progressAnim.interpolator = DecelerateInterpolator()
        progressAnim.start()
    }
}

fun View.translateToBottom(
    shouldHide: Boolean,
    onAnimationEnd: (() -> Unit)? = null,
    translationValue: Float? = null
) {

    // Hiding slides from 0 down to translationValue or the view's height, and showing runs the
    // reverse; e.g. height 200 with no translationValue and shouldHide true animates translationY
    // from 0 to 200.
    val animator = ObjectAnimator.ofFloat(
        this, "translationY", if (shouldHide) {
            0F
        } else {
            translationValue ?: this.height.toFloat()
        },
        if (shouldHide) translationValue ?: this.height.toFloat() else 0f
    )
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        // The optional callback fires only when the animator ends, not on cancel.
        override fun onAnimationEnd(animation: Animator) {
            onAnimationEnd?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    })
    // The view is made visible before starting so a hidden view can slide in; a hide animation
    // leaves it visible, only moved down.
    this.show()
    animator.duration = animationDuration
    animator.start()
}

/**
 * The height parameter shadows View.height, which is why the view's own height is reached through
 * this@translateToTop below.
 */
fun View.translateToTop(shouldHide: Boolean, height: Float? = null) {
    val onGlobalLayoutListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removing itself first makes the listener act on one layout change only.
            v.removeOnLayoutChangeListener(this)
            // A single end value animates from the current translationY; hiding moves the view up
            // by height or its own height, e.g. 150 gives -150.
            val animator = ObjectAnimator.ofFloat(
                this@translateToTop, "translationY",
                if (shouldHide) {
                    -1 * (height ?: this@translateToTop.height.toFloat())
                } else {
                    0f
                }
            )
            animator.duration = animationDuration
            animator.start()
            // Only showing forces visibility; hiding just moves the view above its place.
            if (!shouldHide) this@translateToTop.show()
        }
    }
    // Before a view is laid out, or while a layout is pending, its height may be 0 or stale, so
    // the animation waits for the next layout change; otherwise it starts now.
    if (!isLaidOut || isLayoutRequested)
        addOnLayoutChangeListener(onGlobalLayoutListener)
    else {
        val animator = ObjectAnimator.ofFloat(
            this, "translationY",
            if (shouldHide) {
                -1 * (height ?: this.height.toFloat())
            } else {
                0f
            }
        )
        animator.duration = animationDuration
        animator.start()
        if (!shouldHide) this.show()
    }
}

fun View.animateAlpha(alpha: Float, duration: Long = animationDuration) =
    animate().alpha(alpha).setDuration(duration).start()

fun View.animateBackgroundTintChange(startColor: Int, endColor: Int, reverse: Boolean) {
    // reverse swaps the two color resources, so one pair can animate in both directions; both are
    // resolved through ContextColors with this view's context.
    val colorFrom = if (reverse) ContextColors.getColor(this.context, endColor) else ContextColors.getColor(this.context, startColor)
    val colorTo = if (reverse) ContextColors.getColor(this.context, startColor) else ContextColors.getColor(this.context, endColor)

    // ArgbEvaluator blends each color channel, so animatedValue is always an Int color.
    val valueAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
    valueAnimator.duration = animationDuration

    valueAnimator.addUpdateListener { animator ->
        val value = animator.animatedValue as Int
        // Each frame replaces the tint with a single-color list used for all states.
        backgroundTintList = ColorStateList.valueOf(value)
    }

    valueAnimator.start()
}

fun TextView.animateTextColorChange(startColor: Int, endColor: Int, reverse: Boolean) {
    val colorFrom = if (reverse) ContextColors.getColor(this.context, endColor) else ContextColors.getColor(this.context, startColor)
    val colorTo = if (reverse) ContextColors.getColor(this.context, startColor) else ContextColors.getColor(this.context, endColor)

    val valueAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
    valueAnimator.duration = animationDuration

    valueAnimator.addUpdateListener { animator ->
        val value = animator.animatedValue as Int
        // Setting an Int color applies it to all states, replacing any color list the view had.
        setTextColor(value)
    }

    valueAnimator.start()
}

fun View.translateFromCurrentPositionToLeftWithAlpha(doOnEnd: (() -> Unit)? = null) {
    // Alpha falls from 1 to 0 while translationX runs from 0 to minus the width; e.g. width 300
    // ends at -300, fully off to the left.
    val pvhX =
        PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
    val pvhY =
        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, -1f * this.width)
    val animator = ObjectAnimator.ofPropertyValuesHolder(this, pvhX, pvhY)
    animator.duration = animationDuration

    // Call on animation end function to get what happens after the animation
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            doOnEnd?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    })
    animator.interpolator = DecelerateInterpolator()
    animator.start()
}

fun View.translateFromCurrentPositionToRightWithAlpha(doOnEnd: (() -> Unit)? = null) {
    val pvhX =
        PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
    // Mirror of the left variant: translationX ends at plus the width, e.g. 300.
    val pvhY =
        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, 1f * this.width)
    val animator = ObjectAnimator.ofPropertyValuesHolder(this, pvhX, pvhY)
    animator.duration = animationDuration

    // Call on animation end function to get what happens after the animation
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            doOnEnd?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    })
    animator.interpolator = DecelerateInterpolator()
    animator.start()
}

fun View.translateFromLeftToCurrentPositionWithAlpha() {
    val pvhX =
        PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
    // Starts one width to the left and transparent, ending in place and opaque; no end callback is
    // offered.
    val pvhY =
        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -1f * this.width, 0f)
    val animator = ObjectAnimator.ofPropertyValuesHolder(this, pvhX, pvhY)
    animator.duration = animationDuration

    animator.interpolator = DecelerateInterpolator()
    animator.start()
}

fun View.translateFromRightToCurrentPositionWithAlpha() {
    val pvhX =
        PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
    // Starts one width to the right and slides back to 0 while fading in.
    val pvhY =
        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 1f * this.width, 0f)
    val animator = ObjectAnimator.ofPropertyValuesHolder(this, pvhX, pvhY)
    animator.duration = animationDuration
    animator.interpolator = DecelerateInterpolator()
    animator.start()
}

fun View.animateEnterAlpha() {
    // Both alpha helpers set an explicit start value, so the view jumps to it first whatever its
    // current alpha.
    val animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
    animator.duration = animationDuration
    animator.start()
}

fun View.animateExitAlpha() {
    val animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
    animator.duration = animationDuration
    animator.start()
}

fun View.translateFromRightToLeft() {
    // This is an XML view animation, so its timing comes from the resource rather than
    // animationDuration.
    val animation = AnimationUtils.loadAnimation(context, R.anim.or_right_to_left_enter_animation)
    this.setAnimation(animation)
    animation.start()
}

fun View.translateFromLeftToRight(doOnEnd: (() -> Unit)? = null) {
    val animation = AnimationUtils.loadAnimation(context, R.anim.or_left_to_right_exit_animation)
    // With fillAfter false the final transform is dropped when the animation ends, so the view is
    // drawn in its original place again.
    animation.fillAfter = false
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            doOnEnd?.invoke()
        }

        override fun onAnimationStart(animation: Animation?) {}
    })
    this.startAnimation(animation)
}

fun TextView.handleUrlClicks(onUrlClick: ((String) -> Unit)? = null) {
    // Works on a spannable copy of the current text, so spans already in the text carry over.
    val words = SpannableStringBuilder.valueOf(text)

    // Replace each URL span with a clickable span that reports the URL to the callback

    val spans = words.getSpans(0, words.length, URLSpan::class.java)

    spans.forEach {
        // Each ClickableSpan covers the same range as the URLSpan it stands in for and passes that
        // span's url; with no callback a tap does nothing.
        words.setSpan(object: ClickableSpan() {
            override fun onClick(widget: View) {
                onUrlClick?.invoke(it.url)
            }
        }, words.getSpanStart(it), words.getSpanEnd(it), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Dropping the URLSpan stops its default link opening, so only the callback handles the
        // tap.
        words.removeSpan(it)
    }
    text = words
    
    // ClickableSpans receive taps only when a LinkMovementMethod handles the view's touch events.
    movementMethod = LinkMovementMethod.getInstance()
}

fun RecyclerView.reduceDragSensitivity() {

    val ITEM_VIEW_SWIPE_SLOP = 8

    //Adjust swipe sensitivity.
    val swipeSlopField: Field =
        RecyclerView::class.java.getDeclaredField("mTouchSlop")
    swipeSlopField.setAccessible(true)

    // mTouchSlop is RecyclerView's private minimum drag distance in pixels, read here by
    // reflection; multiplying it makes a drag start later, e.g. 16 becomes 128.
    val swipeSlop = swipeSlopField.get(this) as Int
    val swipeSlopMultiplier = ITEM_VIEW_SWIPE_SLOP

    // Each call multiplies the current value again, so two calls give 64 times the original.
    swipeSlopField.set(this, swipeSlop * swipeSlopMultiplier)
}
