/*
 * A header that holds a title text and a logo image and shows exactly one of them. bind sets the
 * title and asks LogoProvider to load a logo for the given lifecycle owner. It shows the logo when
 * a bitmap or resource arrives and the title when there is no logo, then styles the title. Styling
 * is skipped when ThemeProvider was not injected.
 */
package io.didomi.sdk.view.mobile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import io.didomi.sdk.Didomi
import io.didomi.sdk.HeaderViewBinding
import io.didomi.sdk.LogoProvider
import io.didomi.sdk.ThemeProvider
import io.didomi.sdk.applyTheme
import javax.inject.Inject

/**
 * The top of the preferences screens: the configured logo, or the screen's title when there is none.
 */
internal class HeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    @Inject
    lateinit var themeProvider: ThemeProvider

    private val binding = HeaderViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Didomi.getInstance().component?.inject(this)
    }

    fun bind(logoProvider: LogoProvider, lifecycleOwner: LifecycleOwner, title: String) {
        binding.titleText.text = title
        // Each callback calls showLogo before touching the image, so the title and the logo are
        // never visible together.
        logoProvider.loadLogo(
            lifecycleOwner,
            onBitmap = { showLogo(true); binding.logoImage.setImageBitmap(it) },
            onResource = { showLogo(true); binding.logoImage.setImageResource(it) },
            onNoLogo = { showLogo(false) }
        )
        refresh()
    }

    /** Applies the theme's title look again (e.g. after the theme changed). */
    fun refresh() {
        // Guards against a null component at init, which leaves themeProvider unset.
        if (::themeProvider.isInitialized) {
            binding.titleText.applyTheme(themeProvider.textStyles.titleStyle)
        }
    }

    private fun showLogo(show: Boolean) {
        binding.logoImage.visibility = if (show) View.VISIBLE else View.GONE
        // With show true the logo is visible and the title is gone; with false it is the reverse.
        binding.titleText.visibility = if (show) View.GONE else View.VISIBLE
    }
}
