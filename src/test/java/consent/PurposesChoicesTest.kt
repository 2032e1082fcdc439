/*
 * Exercises PurposesViewModel directly, without any views. The model is created fresh before each
 * test, and initUserChoices loads the current choices into it. Changes stay in the model until
 * onSaveChoices writes them to the SDK; restoreChoices puts back the state that snapshotChoices
 * took.
 */
package consent

import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.PurposeDisplayBulkAction
import io.didomi.sdk.PurposeDisplayHeader
import io.didomi.sdk.PurposesViewModel
import io.didomi.sdk.view.mobile.DidomiToggle.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The preferences' purposes view model behind the key check: per-purpose and bulk choices, saved or put back. */
@RunWith(RobolectricTestRunner::class)
class PurposesChoicesTest {

    private val didomi = Didomi.getInstance()
    /**
     * lateinit because start assigns it before each test.
     */
    private lateinit var model: PurposesViewModel

    @Before
    fun start() {
        didomi.onApiKeyValidated(RuntimeEnvironment.getApplication(), DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))
        didomi.uiProvider.getPreferencesVisibleFlow().value = true
        didomi.uiProvider.getSubScreenVisibleFlow().value = true
        model = didomi.createPurposesViewModel().apply { initUserChoices() }
    }

    @Test
    fun eachPurposeChoiceIsSavedAndClosesThePreferences() {
        val items = model.getMainListItems()
        assertTrue(items.first() is PurposeDisplayHeader)
        assertTrue(items.any { it is PurposeDisplayBulkAction })
        // No choice has been made yet for every purpose.
        assertFalse(model.hasAllPurposeChoices())

        model.onPurposeStateChanged(model.getPurpose("select_basic_ads")!!, State.ENABLED)
        model.onPurposeStateChanged(model.getPurpose("select_personalized_ads")!!, State.DISABLED)
        assertTrue(model.isSaveEnabled())
        // One purpose is enabled and one disabled, so the bulk state is mixed and reads as
        // UNKNOWN.
        assertEquals(State.UNKNOWN, model.getBulkActionState())

        model.onSaveChoices()
        val purposes = didomi.getUserStatus().purposes
        assertEquals(setOf("select_basic_ads"), purposes.consent.enabled)
        assertEquals(setOf("select_personalized_ads"), purposes.consent.disabled)
        assertFalse(didomi.shouldUserStatusBeCollected())
        // Saving closes both the sub-screen and the preferences.
        assertFalse(didomi.uiProvider.isSubScreenVisible())
        assertFalse(didomi.uiProvider.isPreferencesVisible())
    }

    @Test
    fun bulkRefusalCoversEveryChoiceAndIsPutBackUnsaved() {
        model.snapshotChoices()
        model.onBulkStateChanged(State.DISABLED)
        assertEquals(State.DISABLED, model.getBulkActionState())
        // Only the non-essential items are checked; the essential ones are left out of the check.
        assertTrue(model.getPurposeListItems().filter { !it.isEssential }.all { it.state == State.DISABLED })

        model.restoreChoices()
        // After the restore the bulk state is back to UNKNOWN and nothing was saved, so a choice
        // is still asked for.
        assertEquals(State.UNKNOWN, model.getBulkActionState())
        assertTrue(didomi.shouldUserStatusBeCollected())
    }
}
