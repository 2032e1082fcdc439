/*
 * Shows a city title block and routes taps on its cities button to the callback given at
 * construction.
 */
package app.listeners

import app.databinding.ItemUniverseCityTitleBinding
import app.universe.UniverseAdapter.UniverseItem as State
import com.midezo.kmm.logic.universe.UniverseBlockEntity

class CityViewHolder(
     val binding: ItemUniverseCityTitleBinding,
     val onCitiesClicked: () -> Unit,
) : BaseBlockViewHolder(binding) {
    override fun bind(state: State<*>) {
         // Any other item type is ignored, leaving the previous title and listener in place.
         val safeState = state as? State.CityTitleItem ?: return
        binding.cityTitle.text = (safeState.block as UniverseBlockEntity.CityTitle).name
        // Kind 0 makes SettingsClickListener call onCitiesClicked through this holder.
        binding.citiesButton.setOnClickListener(SettingsClickListener(this, 0))
    }
}
