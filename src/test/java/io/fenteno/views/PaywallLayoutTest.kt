/*
 * Checks the paywall's view layer in three ways. PLYStackLayout is measured under min and max
 * width limits. A decoded stack containing a component type that produces no view is built into
 * views. The generated option binding is inflated, then bound to an empty layout.
 */
package io.fenteno.views

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import io.fenteno.databinding.PlyItemSubscriptionOptionBinding
import io.fenteno.network.PLYJsonProvider
import io.fenteno.views.presentation.containers.StackView
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.views.PLYStackLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaywallLayoutTest {
    private val context = RuntimeEnvironment.getApplication() as Context

    @Test
    fun stackIsCappedByItsMaxWidthButMinWins() {
        val stack = PLYStackLayout(context)
        // Offers exactly 800 on both axes.
        val offered = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)

        // A max width of 400 cuts the width, while a max height of 0 leaves the offered 800 in
        // place.
        stack.setParams(componentMinWidth = 0, componentMaxWidth = 400, componentMinHeight = 0, componentMaxHeight = 0)
        stack.measure(offered, offered)
        assertEquals(400, stack.measuredWidth)
        assertEquals(800, stack.measuredHeight)

        // When the minimum, 500, exceeds the maximum, 400, the minimum wins.
        stack.setParams(componentMinWidth = 500, componentMaxWidth = 400, componentMinHeight = 0, componentMaxHeight = 0)
        stack.measure(offered, offered)
        assertEquals(500, stack.measuredWidth)
    }

    @Test
    fun aStackLeavesOutAChildThatHasNoViewAndLaysOutTheOthers() {
        val stack = PLYJsonProvider.json.decodeFromString(Component.serializer(),
            """{"type":"vstack","components":[{"type":"page_control"},{"type":"spacer"}]}""")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity).also { activity.setContentView(it) }
        // getComponentView builds the view tree for the decoded stack under the parent.
        val stackView = parent.getComponentView(stack) as StackView
        parent.addView(stackView.view)
        // Idling the main looper runs work posted during view creation before the counts are read.
        shadowOf(Looper.getMainLooper()).idle()

        // Only the spacer makes a view; page_control is left out of both the view and the children
        // list.
        assertEquals(1, stackView.view.childCount)
        assertEquals(1, stackView.children.size)
    }

    @Test
    fun optionBindingFindsItsViewsAndNamesTheFirstMissingOne() {
        val binding = PlyItemSubscriptionOptionBinding.inflate(LayoutInflater.from(context))
        // The id lookup returns the same view object the binding holds.
        assertTrue(binding.root.findViewById<View>(binding.optionTitle.id) === binding.optionTitle)

        // Binding an empty FrameLayout fails with a NullPointerException whose message ends with
        // the first missing id.
        val error = runCatching { PlyItemSubscriptionOptionBinding.bind(FrameLayout(context)) }.exceptionOrNull()
        assertTrue(error is NullPointerException)
        assertTrue(error!!.message!!.endsWith("id/layoutOptionDetail"))
    }
}
