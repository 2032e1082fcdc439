/*
 * Adapter for a TV vendor details list that picks each row's layout from the item's type id.
 * onCreateViewHolder maps id 1 to a header, 2 to a title, 3 to a description and 4 to an item
 * header, and throws on any other id. onBindViewHolder fills title and description rows, casting
 * the item to the matching TVPurposeItem subtype.
 */
package io.didomi.sdk

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class VendorAdditionalInfoAdapter(
  private val list: List<TVPurposeItem>
) : RecyclerView.Adapter<BaseItemViewHolder>() {

  init {
    setHasStableIds(true)
  }

  override fun getItemCount(): Int = list.size

  /**
   * Ids come from the items themselves and must stay unique for stable ids to work.
   */
  override fun getItemId(position: Int): Long = list[position].getItemId()

  override fun getItemViewType(position: Int): Int {
    return list[position].getTypeId()
  }

  override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
    // The casts rely on the view type. A VendorItemViewHolder3 is only created for type 2 and a
    // DetailViewHolder only for type 3, so a mismatched item would throw ClassCastException.
    when (holder) {
      is VendorItemViewHolder3 -> holder.bind(list[position] as TVPurposeItem.Title)
      is DetailViewHolder -> holder.bindItem(list[position] as TVPurposeItem.Description)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
    return when (viewType) {
      1 -> {
        TvVendorAdditionalInfoHeaderBinding.inflate(
          LayoutInflater.from(parent.context),
          parent,
          false
        ).let { PurposeHeaderViewHolder(it) }
      }

      2 -> {
        VendorAdditionalInfoTitleBinding.inflate(
          LayoutInflater.from(parent.context),
          parent,
          false
        ).let { VendorItemViewHolder3(it) }
      }

      3 -> {
        VendorAdditionalInfoDescriptionBinding.inflate(
          LayoutInflater.from(parent.context),
          parent,
          false
        ).let { DetailViewHolder(it) }
      }

      4 -> {
        ItemHeaderBinding.inflate(
          LayoutInflater.from(parent.context),
          parent,
          false
        ).let { BindingViewHolder(it) }
      }

      else -> throw ClassCastException("Unknown viewType $viewType")
    }
  }
}
