/*
 * Builds a ThemeProvider from a configuration whose only set part is a FontSpec. It then checks
 * how TextStyler and the provider turn that spec into colours, horizontal gravity, link colours
 * and text sizes. The toggle test drives the toggle view through its state cycle, with and without
 * the middle state.
 */
package io.didomi.sdk

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import io.didomi.sdk.view.mobile.DidomiToggle
import io.didomi.sdk.view.mobile.DidomiToggle.State
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The consent screens' look: text styled from the configuration's theme, and the toggle's states. */
@RunWith(RobolectricTestRunner::class)
class ThemeStylesTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Wires a ConfigManager with real helpers, with remote file reads on Dispatchers.IO. It then
     * loads the configuration through updateConfigs, with the other four arguments null; the
     * ThemeProvider built from this manager reads the theme from it.
     */
    private fun themeOf(spec: AppConfiguration.FontSpec): ThemeProvider {
        val params = DidomiInitializeParameters("YOUR_DIDOMI_API_KEY")
        val local = LocalPropertiesRepository()
        val config = ConfigManager(
            RemoteFilesHelper(app, ConnectivityMonitor(app), HttpRequestHelper(UserAgentRepository()), Dispatchers.IO),
            ConfigUrls(app, params, local), local, params
        ).apply { updateConfigs(AppConfiguration(fontSpec = spec), null, null, null, null) }
        return ThemeProvider(config, ResourceHelper(app))
    }

    @Test
    fun noticeTextFollowsTheTheme() {
        val theme = themeOf(AppConfiguration.FontSpec(color = "#fff", linkColor = "#ff0000", fallbackColor = "#123456", descriptionAlignment = "center"))
        val text = TextView(app)
        TextStyler.applyTextStyle(text, TextStyleType.NOTICE_DESCRIPTION, theme)
        // The notice description takes fallbackColor, not color.
        assertEquals(Color.parseColor("#123456"), text.currentTextColor)
        // Masking with HORIZONTAL_GRAVITY_MASK compares only the horizontal part, because the
        // vertical gravity bits stay set.
        assertEquals(Gravity.CENTER_HORIZONTAL, text.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
        assertEquals(Color.RED, text.linkTextColors.defaultColor)
        // The spec sets no sizes, so these are the values the theme gives: 16 for the description
        // and 24 for the title.
        assertEquals(16f, theme.noticeTheme.descriptionTextSize)
        assertEquals(24f, theme.noticeTheme.titleTextSize)
        // Filled buttons in a white theme colour get dark text; unset link colour falls back to the theme colour.
        assertEquals(Color.BLACK, theme.primaryTextColor)
        // With no linkColor set, the link colour follows color, here blue.
        assertEquals(Color.BLUE, themeOf(AppConfiguration.FontSpec(color = "#0000ff")).linkColor)
    }

    @Test
    fun toggleCyclesThroughItsStates() {
        val toggle = DidomiToggle(app)
        val seen = mutableListOf<State>()
        toggle.setCallback(object : DidomiToggle.OnStateChangeListener {
            override fun onStateChanged(toggle: DidomiToggle, state: State) { seen += state }
        })
        // Assigning the state also calls the listener, which is why ENABLED is the first entry
        // seen.
        toggle.state = State.ENABLED
        // The three toggles go ENABLED to DISABLED, DISABLED to UNKNOWN, and UNKNOWN back to
        // ENABLED.
        repeat(3) { toggle.toggleState() }
        assertEquals(listOf(State.ENABLED, State.DISABLED, State.UNKNOWN, State.ENABLED), seen)
        // Without the middle state, DISABLED goes straight to ENABLED.
        toggle.hasMiddleState = false
        toggle.state = State.DISABLED
        toggle.toggleState()
        assertEquals(State.ENABLED, toggle.state)
    }
}
