// Stand-ins for the consent SDK's TV user information list pieces (not in the tree) that
// InformationListAdapter and TvUserInformationFragment name: the title row's holder and the
// decoration drawn under the rows a predicate picks.
package io.didomi.sdk

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

internal class InformationTitleViewHolder(private val binding: VendorAdditionalInfoTitleBinding) :
    BaseAdditionalInfoViewHolder(binding) {
    fun bind(item: ListItem.Title) {
        binding.title.text = item.title
        binding.subtitle.text = item.subtitle
        binding.iabTcfTag.visibility = View.GONE
    }
}

/** A one-pixel line under each row whose adapter position [isDecorated] accepts. */
internal class ItemTypeDecoration(list: RecyclerView, private val isDecorated: (Int) -> Boolean) :
    RecyclerView.ItemDecoration() {
    private val divider = ColorDrawable(ContextCompat.getColor(list.context, R.color.didomi_tv_common_text_with_alpha))

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION && isDecorated(position)) {
                divider.setBounds(parent.paddingStart, child.bottom, parent.width - parent.paddingEnd, child.bottom + 1)
                divider.draw(canvas)
            }
        }
    }
}
