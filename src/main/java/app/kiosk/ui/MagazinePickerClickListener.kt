/*
 * On a click, opens the same anchored picker dialog for magazine editions. The chosen entry goes
 * to the view model's selectMagazine, and each row is drawn by MagazinePickerBinder from the
 * current edition.
 */
package app.kiosk.ui

import android.view.View
import com.midezo.kmm.logic.kiosk.MagazineEditionEntity
import databinding.FragmentEditionBinding
import dialogs.PickerDialogs
import kiosk.MagazinePickerBinder

internal class MagazinePickerClickListener(
    private val fragment: EditionFragment,
    private val binding: FragmentEditionBinding,
    private val editions: List<MagazineEditionEntity>,
    private val edition: MagazineEditionEntity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = fragment.requireContext()
        val anchor = binding.pickerButton
        // Container bottom minus button bottom, e.g. 600 − 560 = 40 px, passed to the dialog as
        // its offset.
        val offset = binding.pickerContainer.bottom - binding.pickerButton.bottom
        PickerDialogs.buildPickerDialog(
            context,
            editions,
            fragment.magazineViewModel::selectMagazine,
            offset,
            anchor,
            MagazinePickerBinder(edition, 1)
        ).show()
    }
}
