package common

import android.content.Context
import android.content.Intent
import app.common.IntentHelper

/** Starts [intent] from this screen (as IntentHelper.startActivity); false when nothing answered. */
fun Context.open(intent: Intent, modal: Boolean): Boolean = IntentHelper.startActivity(this, intent, modal)
