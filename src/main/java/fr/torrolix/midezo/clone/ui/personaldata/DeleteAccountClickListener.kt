package fr.torrolix.midezo.clone.ui.personaldata

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * The delete row: asks for confirmation, then deletes the account. It does what
 * app.ui.lambdas.ClickHandler kind 6 and ArticleValueSupplier kind 3 do; those dispatchers stay out
 * of the build until the consent and ad screens their other kinds serve come in.
 */
class DeleteAccountClickListener(private val activity: PersonalDataActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        AlertDialog.Builder(activity)
            .setTitle(2132083597)
            .setMessage(2132083598)
            .setPositiveButton(2132083866) { dialog, _ -> ConfirmDeleteClickListener(activity)(dialog) }
            .setNegativeButton(2132082777, null)
            .show()
    }
}
