/*
 * Handles two kinds of click chosen by action. Action 0 opens an article through a
 * LiveArticleViewHolder's onArticleClicked, and any other value composes a personal-data request
 * email from a PersonalDataActivity. The target and entity are cast at click time, so each action
 * must be paired with the matching holder or activity and with an ArticleEntity or ProfileEntity.
 */
package app.listeners

import android.content.Context
import android.view.View
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.user.ProfileEntity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity
import app.common.IntentHelper
import app.config.AppConfig
import util.dp.Entity

/** Click listener whose behaviour depends on [action]; [target] and [entity] are the objects it acts on. */
class PersonalDataClickListener(val target: Any, val entity: Entity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val entity = entity
        val target = target
        when (action) {
            0 -> (target as LiveArticleViewHolder).onArticleClicked(entity as ArticleEntity)

            else -> {
                val context: Context = target as PersonalDataActivity
                val recipient = AppConfig.personalDataContact.value
                val subject = context.getString(R.string.details_account_data_suscribe)
                val profile = entity as ProfileEntity
                // Missing first or last names become empty strings, so neither appears as "null"
                // in the message.
                val firstname = profile.firstname ?: ""
                val lastname = profile.lastname
                IntentHelper.sendEmail(
                    context,
                    recipient,
                    subject,
                    context.getString(R.string.details_account_data_message, firstname, lastname ?: "")
                )
            }
        }
    }
}
