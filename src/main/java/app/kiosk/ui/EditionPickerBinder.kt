/*
 * Binds one picker row: the radio button shows the entity's name and is checked only when the
 * entity's id equals the current edition's id.
 */
package app.kiosk.ui

import com.midezo.kmm.logic.kiosk.NewspaperEditionEntity
import databinding.PickerItemBinding

internal class EditionPickerBinder(val edition: NewspaperEditionEntity?) : (PickerItemBinding, NewspaperEditionEntity) -> Unit {
    override fun invoke(binding: PickerItemBinding, entity: NewspaperEditionEntity) {
        binding.radioButton.apply {
            text = entity.name
            isChecked = entity.id == edition?.id
        }
    }
}
