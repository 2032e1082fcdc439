/*
 * A search bar view that inflates its own layout, passes typed text and submit actions to an
 * OnSummarySearchListener, and shows or hides the soft keyboard as the bar gains focus, loses
 * focus, appears or disappears. Child views are looked up by id on every access, so each member
 * does nothing when a child is missing. attachListeners must be called after inflation to wire the
 * icon, the editor action, the text watcher and the cancel button. onDetachedFromWindow removes
 * the watcher, the editor action listener and the cancel listener. setDisplayMode recolours each
 * part for a DisplayMode and can be called again at any time.
 */
package com.evdarix.onereader.feature.summary.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import com.evdarix.onereader.data.DisplayMode
import displaymode.searchIconColor
import fr.torrolix.corsematin.R

class SummarySearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {
    /**
     * Created on first use. Focus changes, visibility changes and clearFocus show or hide the
     * keyboard through it.
     */
    private val inputMethodManager: InputMethodManager? by lazy {
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * This getter and the four below run findViewById on every access, so they return null before
     * init inflates the layout or when the id is absent.
     */
    private val backgroundView: View?
        get() = findViewById(R.id.search_background)

    private val inputBackgroundView: View?
        get() = findViewById(R.id.search_view_background)

    private val searchIcon: ImageView?
        get() = findViewById(R.id.search_view_icon)

    private val cancelButton: Button?
        get() = findViewById(R.id.search_view_cancel)

    private val editText: AppCompatEditText?
        get() = findViewById(R.id.search_view_input)

    /**
     * Kept so that onDetachedFromWindow removes the same watcher instance that attachListeners
     * added. It stays null if attachListeners never ran or the input was missing.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * Receives searchStarted on focus and on text changes, and search on submit. It can also be
     * set through setOnSummarySearchListener.
     */
    internal var listener: OnSummarySearchListener? = null

    init {
        // Inflating with this view as root adds the layout's views as children, and the id-based
        // getters above depend on that.
        inflate(context, R.layout.or_summary_search, this)
    }

    /**
     * The search icon and any editor action both call this. The text is only logged here, and
     * search() takes no argument, so the query is not passed on from this method.
     */
    fun submitSearch() {
        val text = editText?.text?.toString() ?: ""
        Log.d("SummarySearchView", text)
        listener?.search()
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        // Focus moves on to the input so the keyboard can attach to it. The current text is
        // reported as a search start, or an empty string when there is none.
        if (gainFocus) {
            editText?.run {
                requestFocus()
                inputMethodManager?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                listener?.searchStarted(searchText = text?.toString() ?: "")
            }
        } else {
            editText?.run {
                clearFocus()
                inputMethodManager?.hideSoftInputFromWindow(windowToken, DEFAULT_VALUE)
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // onVisibilityChanged also runs when an ancestor changes visibility, and those calls are
        // ignored here.
        if (changedView != this) return
        editText?.run {
            if (visibility == VISIBLE) {
                requestFocus()
                inputMethodManager?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            } else {
                // Hiding the bar clears the query. This view is no longer VISIBLE at this point,
                // so the text watcher returns early and the listener gets no searchStarted call
                // for the cleared text.
                setText("")
                inputMethodManager?.hideSoftInputFromWindow(windowToken, DEFAULT_VALUE)
                clearFocus()
            }
        }
    }

    /**
     * The cancel button calls only this method, so this override is what hides the keyboard when
     * cancel is pressed. The input's window token is used because the keyboard was shown for the
     * input.
     */
    override fun clearFocus() {
        super.clearFocus()
        editText?.run {
            inputMethodManager?.hideSoftInputFromWindow(windowToken, DEFAULT_VALUE)
        }
    }

    fun attachListeners() {
        searchIcon?.setOnClickListener {
            submitSearch()
        }

        // Any editor action submits, whatever its action id or key event. Returning true marks the
        // action as handled, so the default action does not run.
        editText?.setOnEditorActionListener { _, _, _ ->
            submitSearch()
            true
        }

        // The watcher is stored so that it can be removed on detach.
        textWatcher = editText?.let { input ->
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Text set while the bar is hidden is not reported, and that includes the
                    // clear done in onVisibilityChanged.
                    if (visibility != VISIBLE) return
                    listener?.searchStarted(searchText = editText?.text?.toString() ?: "")
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }.also { input.addTextChangedListener(it) }
        }

        // Cancel only drops focus and hides the keyboard. It leaves the text and the visibility as
        // they are.
        cancelButton?.setOnClickListener {
            clearFocus()
        }
    }

    /**
     * This clears only the wiring added in attachListeners.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        textWatcher?.let {
            editText?.removeTextChangedListener(it)
        }
        editText?.setOnEditorActionListener(null)
        cancelButton?.setOnClickListener(null)
    }

    fun setOnSummarySearchListener(listener: OnSummarySearchListener) {
        this.listener = listener
    }


    /**
     * setText fires the watcher, so while the bar is visible this also calls
     * listener.searchStarted with the new text.
     */
    fun setSearchedText(searchText: String) {
        editText?.setText(searchText)
    }

    /**
     * Each part maps the three DisplayMode values to its own colour resource. Each when is used as
     * an expression and must cover every mode.
     */
    fun setDisplayMode(displayMode: DisplayMode) {
        backgroundView?.run {
            val backgroundColor = when (displayMode) {
                DisplayMode.AUTO -> R.color.or_summary_searchbar_background_color
                DisplayMode.LIGHT -> R.color.or_summary_searchbar_background_color_light
                DisplayMode.DARK -> R.color.or_summary_searchbar_background_color_dark
            }
            // A single-colour state list is used as a tint, so every view state gets the same
            // colour.
            val backgroundColors = ColorStateList.valueOf(ContextCompat.getColor(context, backgroundColor))
            backgroundTintList = backgroundColors
        }

        inputBackgroundView?.run {
            val inputBackgroundColor = when (displayMode) {
                DisplayMode.AUTO -> R.color.or_summary_searchbar_input_background_color
                DisplayMode.LIGHT -> R.color.or_summary_searchbar_input_background_color_light
                DisplayMode.DARK -> R.color.or_summary_searchbar_input_background_color_dark
            }
            backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, inputBackgroundColor))
        }

        searchIcon?.run {
            // The icon tint comes from the searchIconColor helper rather than from a local
            // mapping.
            ImageViewCompat.setImageTintList(this, searchIconColor(displayMode, context))
        }

        cancelButton?.run {
            val buttonTextColor = when (displayMode) {
                DisplayMode.AUTO -> R.color.or_summary_searchbar_cancel_color
                DisplayMode.LIGHT -> R.color.or_summary_searchbar_cancel_color_light
                DisplayMode.DARK -> R.color.or_summary_searchbar_cancel_color_dark
            }
            val buttonTextColors = ColorStateList.valueOf(ContextCompat.getColor(context, buttonTextColor))
            setTextColor(buttonTextColors)
        }

        editText?.run {
            val inputTextColor = when (displayMode) {
                DisplayMode.AUTO -> R.color.or_summary_searchbar_input_color
                DisplayMode.LIGHT -> R.color.or_summary_searchbar_input_color_light
                DisplayMode.DARK -> R.color.or_summary_searchbar_input_color_dark
            }
            val inputTextColors = ColorStateList.valueOf(ContextCompat.getColor(context, inputTextColor))
            setTextColor(inputTextColors)

            val hintTextColor = when (displayMode) {
                DisplayMode.AUTO -> R.color.or_summary_searchbar_input_hint_color
                DisplayMode.LIGHT -> R.color.or_summary_searchbar_input_hint_color_light
                DisplayMode.DARK -> R.color.or_summary_searchbar_input_hint_color_dark
            }
            val hintTextColors = ColorStateList.valueOf(ContextCompat.getColor(context, hintTextColor))
            setHintTextColor(hintTextColors)

            val hintCursorColor = when (displayMode) {
                DisplayMode.AUTO -> R.color.or_summary_searchbar_input_cursor_color
                DisplayMode.LIGHT -> R.color.or_summary_searchbar_input_cursor_color_light
                DisplayMode.DARK -> R.color.or_summary_searchbar_input_cursor_color_dark
            }
            val cursorColors = ColorStateList.valueOf(ContextCompat.getColor(context, hintCursorColor))
            // Only the default colour of the state list tints the cursor.
            val color = cursorColors.defaultColor

            val (resources, theme) = context.resources to context.theme
            val resolvedResource: Drawable =
                ResourcesCompat.getDrawable(resources, R.drawable.or_edittext_cursor, theme) ?: return@run

            // From API 29 the cursor drawable has a public setter. mutate gives this view its own
            // drawable state, so the tint does not spread to other uses of the resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val drawable = resolvedResource.mutate()
                DrawableCompat.setTint(drawable, color)
                textCursorDrawable = drawable
            } else {
                // Below API 29 the tinted drawable is written into the editor's private
                // mCursorDrawable field through reflection. Any exception is swallowed and the
                // existing cursor is kept.
                try {
                    val clazz = TextView::class.java
                    clazz.getDeclaredField("mCursorDrawableRes").apply {
                        isAccessible = true
                    }

                    val mEditor = clazz.getDeclaredField("mEditor").apply {
                        isAccessible = true
                    }.get(this)

                    resolvedResource.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    // The same drawable fills both slots of the two-element array.
                    val drawables = arrayOf(resolvedResource, resolvedResource)

                    mEditor.javaClass.getDeclaredField("mCursorDrawable").apply {
                        isAccessible = true
                    }.set(mEditor, drawables)
                } catch (_: Exception) {}
            }
        }
    }

    /** One of the view's clicks under its merged name (NavigationClickListener's last kind); which one is not shown, so no body. */
    external fun b()

    /**
     * searchStarted receives the current query on focus and on text changes while the bar is
     * visible. search is called on submit with no arguments.
     */
    interface OnSummarySearchListener {
        fun searchStarted(searchText: String?)

        fun search()
    }

    private companion object {
        /**
         * Passed as the flags argument of hideSoftInputFromWindow, meaning no flags are set.
         */
        const val DEFAULT_VALUE = 0x00000000
    }
}
