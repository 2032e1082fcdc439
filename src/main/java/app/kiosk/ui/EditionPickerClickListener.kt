/*
 * On a click, opens a picker dialog anchored to the picker button. It lists the newspaper
 * editions, sends the chosen one to the view model's selectEdition, and marks the current edition
 * through EditionPickerBinder.
 */
package app.kiosk.ui

import android.view.View
import com.midezo.kmm.logic.kiosk.NewspaperEditionEntity
import databinding.FragmentEditionBinding
import dialogs.PickerDialogs

internal class EditionPickerClickListener(
    private val fragment: EditionFragment,
    private val binding: FragmentEditionBinding,
    private val editions: List<NewspaperEditionEntity>,
    private val edition: NewspaperEditionEntity?
) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = fragment.requireContext()
        val anchor = binding.pickerButton
        // Space below the button inside its container, e.g. a container bottom of 480 and a button
        // bottom of 440 give 40 px.
        val offset = binding.pickerContainer.bottom - binding.pickerButton.bottom
        PickerDialogs.buildPickerDialog(
            context,
            editions,
            fragment.newspaperViewModel::selectEdition,
            offset,
            anchor,
            EditionPickerBinder(edition)
        ).show()
    }
}
