package io.didomi.sdk

import android.content.Context
import android.widget.LinearLayout

/** A storage disclosure view as the SDK component names it (ComponentInjector.inject); no file calls more of it. */
internal class SdkStorageDisclosureView(context: Context) : LinearLayout(context)
