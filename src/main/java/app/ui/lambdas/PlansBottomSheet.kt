/*
 * Bottom-sheet fragment that inflates plans_bottom_sheet and wires its button to ClickHandler code
 * 0, which opens the plans page and dismisses this sheet.
 */
package app.ui.lambdas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ViewFinder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import fr.torrolix.midezo.clone.R

class PlansBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate = inflater.inflate(R.layout.plans_bottom_sheet, container, false)
        val materialButton = ViewFinder.findById<MaterialButton>(R.id.channelTransferButton, inflate)
        // A missing button fails immediately, with the resource name in the message.
        if (materialButton == null) {
            val resourceName = inflate.resources.getResourceName(R.id.channelTransferButton)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The layout's root must be a ConstraintLayout, because any other root fails this cast.
        val constraintLayout = inflate as ConstraintLayout
        materialButton.setOnClickListener(ClickHandler(this, 0))
        return constraintLayout
    }
}

