package kiosk

import com.midezo.kmm.logic.kiosk.MagazineEditionEntity
import databinding.PickerItemBinding

/** Binds a picker row, by [kind]; kind 1 is a magazine row, checked when it is [magazine]. */
internal class MagazinePickerBinder(val magazine: MagazineEditionEntity?, val kind: Int) : (PickerItemBinding, MagazineEditionEntity) -> Unit {
    override fun invoke(binding: PickerItemBinding, entity: MagazineEditionEntity) {
        check(kind == 1) { "No binder for kind $kind" }
        binding.radioButton.text = entity.name
        binding.radioButton.isChecked = entity.id == magazine?.id
    }
}
