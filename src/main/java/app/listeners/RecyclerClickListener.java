/*
 * Click handler for two recycler holders chosen by kind: kind 0 casts the holder to a premium CTA
 * holder and passes item as a universe CTA, and any other kind casts it to a content holder and
 * passes item as a content item.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.midezo.kmm.logic.universe.UniverseBlockEntity;

import content.ContentItem;
import contentlist.ContentViewHolder;

public final class RecyclerClickListener
        implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.ViewHolder holder;
    public final Object item;

    public RecyclerClickListener(RecyclerView.ViewHolder holder, Object item, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ((PremiumCtaViewHolder)this.holder).getOnPremiumCtaClicked().invoke((UniverseBlockEntity.Cta)this.item);
                return;
            }
        }
        ((ContentViewHolder)this.holder).onItemClick.invoke((ContentItem)this.item);
    }
}
