package fr.torrolix.midezo.clone.ui.home

import android.content.Context
import android.content.Intent
import fr.torrolix.midezo.clone.ui.customization.TopicPreferencesActivity

/**
 * The screen of the home's "+" button: the topic preferences (TopicPreferencesActivity) under the
 * name the home gives them, shown as a modal, as the home's other handler of that button opens them
 * (app.listeners.ActionClickListener, action 1).
 */
object AddTopicsActivity {
    fun getIntent(context: Context): Intent = TopicPreferencesActivity.Launcher.createIntent(context, true)
}
