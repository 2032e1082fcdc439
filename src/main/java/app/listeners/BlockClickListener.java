/*
 * Dispatches a click by kind: kind 0 gives second to the CTA holder's click callback as a universe
 * CTA, while kind 1 and every other kind pass first, second and the clicked view to two different
 * static handlers.
 */
package app.listeners;

import android.view.View;

import com.midezo.kmm.logic.universe.UniverseBlockEntity;

import io.didomi.sdk.cg_2;
import io.didomi.sdk.eg_2;
import io.didomi.sdk.kg_2;
import io.didomi.sdk.mg_2;
import io.didomi.sdk.vf_2;

public final class BlockClickListener
        implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public BlockClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 and 1 reaches the final handler, so that call is the default path.
        switch (this.kind) {
            case 1: {
                eg_2.c((cg_2.f_2)this.first, (vf_2.a_2)this.second, view);
                return;
            }
            case 0: {
                ((ButtonCtaViewHolder)this.first).getOnCtaClick().invoke((UniverseBlockEntity.Cta)this.second);
                return;
            }
        }
        mg_2.h((mg_2)this.first, (kg_2.b_2)this.second, view);
    }
}
