/*
 * Robolectric tests of PremiumCtaViewHolder, created through UniverseAdapter.onCreateViewHolder
 * under the app theme. The first test binds PremiumCtaItems and checks the label, or the default
 * string when it is null. It also checks that a tap on the container hands the Cta to the
 * adapter's eighth callback. The second test calls NavigationCallback(holder, 0) directly with
 * each kind of Result and reads the button's text after each.
 */
package app.listeners

import android.view.ContextThemeWrapper
import android.widget.TextView
import android.widget.FrameLayout
import app.universe.UniverseAdapter
import app.universe.UniverseAdapter.UniverseItem
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity.Cta.CtaType
import fr.torrolix.midezo.clone.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The feed's premium CTA block gets its own cell: its label (or the default one) and its tap. */
@RunWith(RobolectricTestRunner::class)
class PremiumCtaViewHolderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theCellShowsItsLabelAndHandsOnItsCta() {
        val clicked = mutableListOf<UniverseBlockEntity.Cta?>()
        val parent = FrameLayout(ContextThemeWrapper(app, R.style.AppTheme))
        // Only the eighth lambda records, so a tap delivered to any other callback would leave
        // clicked empty.
        val adapter = UniverseAdapter({}, {}, {}, {}, {}, {}, {}, { clicked += it }, {})
        fun cell(label: String?): PremiumCtaViewHolder {
            val item = UniverseItem.PremiumCtaItem(UniverseBlockEntity.Cta(CtaType.PREMIUM, label))
            return (adapter.onCreateViewHolder(parent, item.viewType) as PremiumCtaViewHolder).also { it.bind(item) }
        }

        val holder = cell("Abonnez-vous")
        assertEquals("Abonnez-vous", holder.binding.btnPremium.text.toString())
        holder.binding.container.performClick()
        assertEquals("Abonnez-vous", clicked.single()?.label)

        // A null label falls back to the feed_premium_cta_label string.
        assertEquals(app.getString(R.string.feed_premium_cta_label), cell(null).binding.btnPremium.text.toString())
    }

    /** The price's answer (NavigationCallback kind 0): a price offers the plan, a failure the fallback word, no price nothing. */
    @Test
    fun thePriceAnswerSetsTheButton() {
        val holder = UniverseAdapter({}, {}, {}, {}, {}, {}, {}, {}, {}).let { adapter ->
            val item = UniverseItem.PremiumCtaItem(UniverseBlockEntity.Cta(CtaType.PREMIUM, "Abonnez-vous"))
            adapter.onCreateViewHolder(FrameLayout(ContextThemeWrapper(app, R.style.AppTheme)), item.viewType) as PremiumCtaViewHolder
        }
        val button = holder.binding.ctaButton as TextView
        fun answer(result: Result<String?>) = NavigationCallback(holder, 0).invoke(result).let { button.text.toString() }
        // Preset text shows that a success with no price leaves the button unchanged.
        button.text = "avant"
        assertEquals("avant", answer(Result.success(null)))
        assertEquals(app.getString(R.string.feed_ad_placeholder_button), answer(Result.failure(IllegalStateException())))
        // A failure sets the placeholder button's text, and a price sets the
        // feed_premium_cta_price text.
        assertEquals(app.getString(R.string.feed_premium_cta_price), answer(Result.success("7,90 €")))
    }
}
