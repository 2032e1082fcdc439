package io.didomi.sdk

import androidx.fragment.app.Fragment

/** The mobile vendors screen as the SDK component names it (ComponentInjector.inject); no file calls more of it. */
internal class VendorFragment : Fragment()
