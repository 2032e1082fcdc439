package app.ui.lambdas

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.IntentHelper
import app.config.AppUrls
import app.binding.ViewFinder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import fr.torrolix.midezo.clone.R

class PlansBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate = inflater.inflate(2131624494, container, false)
        // Fails fast with the resource name when the button is absent, instead of a bare null
        // error later.
        val materialButton = ViewFinder.findById<MaterialButton>(R.id.channelTransferButton, inflate)
        if (materialButton == null) {
            val resourceName = inflate.resources.getResourceName(R.id.channelTransferButton)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The layout root must be a ConstraintLayout; anything else throws ClassCastException.
        val constraintLayout = inflate as ConstraintLayout
        // ClickHandler type 0 opens the plans web page and then dismisses this sheet. ClickHandler's
        // other types need screens not built yet, so its type 0 runs here.
        materialButton.setOnClickListener {
            val context = requireContext()
            IntentHelper.startActivity(context, webPageIntent(context, "", AppUrls.plansUrl, false), false)
            dismiss()
        }
        return constraintLayout
    }
}

/**
 * WebViewActivity.IntentFactory.createIntent's intent, with the extras the screen reads. It is
 * named by class name: the screen comes into the build with the profile's web pages.
 */
private fun webPageIntent(context: Context, title: String?, url: String, modal: Boolean): Intent =
    Intent().setClassName(context, "fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity")
        .putExtra("WebviewActivity.EXTRA_TITLE_STRING", title)
        .putExtra("WebviewActivity.EXTRA_URL_STRING", url)
        .putExtra("WebviewActivity.EXTRA_AS_A_MODAL", modal)
