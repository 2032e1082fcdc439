/*
 * Initialises the SDK singleton, then checks how the vendors view model reports each vendor's
 * state and the all-partners state, and which vendors it reports to the Listener when choices
 * change.
 */
package io.didomi.sdk

import io.didomi.sdk.view.mobile.DidomiToggle.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The preferences' vendor choices (VendorsViewModel): per vendor, and all partners at once. */
@RunWith(RobolectricTestRunner::class)
class VendorChoicesTest {

    @Test
    fun aVendorIsUndecidedUntilChosenAndAllPartnersFollowsEveryVendor() {
        val didomi = Didomi.getInstance()
        // Marking the key validated with the application sets the singleton up, so the view model
        // has vendors to list.
        didomi.onApiKeyValidated(RuntimeEnvironment.getApplication(), DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))
        val choices = Listener()
        val model = didomi.createVendorsViewModel(choices)
        assertTrue(model.hasMultipleVendors)
        // Splits on the id and takes the first vendor of each side; this throws if either side is
        // empty, so the configuration must hold google and at least one other vendor.
        val (google, firebase) = model.vendors.partition { it.id == "google" }.let { it.first[0] to it.second[0] }

        // No choice yet: consent is undecided, a legitimate interest counts as on
        assertEquals(State.UNKNOWN, model.getVendorState(google))
        assertEquals(State.ENABLED, model.getVendorState(firebase))
        model.applyVendorState(google, State.ENABLED)
        // Firebase already counts as on through legitimate interest, so enabling google makes all
        // partners ENABLED.
        assertEquals(State.ENABLED, model.allPartnersState)

        // Disabling everything reports consent-based vendors in disabledVendors and
        // legitimate-interest vendors in disabledLegIntVendors.
        model.updateVendorStatuses(State.DISABLED)
        assertEquals(State.DISABLED, model.allPartnersState)
        assertEquals(setOf(google), choices.disabledVendors)
        assertEquals(setOf(firebase), choices.disabledLegIntVendors)

        model.applyVendorState(google, State.UNKNOWN)
        assertEquals(State.UNKNOWN, model.getVendorState(google))
        // A single undecided vendor makes the all-partners state UNKNOWN.
        assertEquals(State.UNKNOWN, model.allPartnersState)
    }
}
