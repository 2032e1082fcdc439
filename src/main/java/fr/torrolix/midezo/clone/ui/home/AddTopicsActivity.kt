package fr.torrolix.midezo.clone.ui.home

import android.content.Context
import android.content.Intent

/**
 * The screen of the home's "+" button: the topic preferences (TopicPreferencesActivity) under the
 * name the home gives them, shown as a modal, as the home's other handler of that button opens them
 * (app.listeners.ActionClickListener, action 1). The screen is named by class: until it is part of
 * the app nothing opens.
 */
object AddTopicsActivity {
    private const val TOPIC_PREFERENCES_ACTIVITY = "fr.torrolix.midezo.clone.ui.customization.TopicPreferencesActivity"

    fun getIntent(context: Context): Intent =
        Intent().setClassName(context, TOPIC_PREFERENCES_ACTIVITY)
            .putExtra("TopicPreferencesActivity.EXTRA_AS_A_MODAL", true)
}
