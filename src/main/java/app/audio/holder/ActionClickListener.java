package app.audio.holder;

import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.midezo.kmm.logic.audio.AudioPageBlockEntity;
import com.midezo.kmm.logic.topic.TopicEntity;
import com.midezo.kmm.logic.user.ProfileEntity;

import app.common.DeepLinkRouter;
import app.common.IntentHelper;
import app.listeners.ArticlesContainerHolder;
import app.listeners.CtaClickHandler;
import tracking.SessionHolder;
import app.ui.topic.ActionEvent;
import app.ui.topic.TopicViewHolder;

import fr.torrolix.midezo.clone.ui.profile.ProfileActivity;
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity;

import io.fenteno.views.subscriptions.tv.PLYSubscriptionCancellationTvFragment;

/**
 * One listener shared by several screens. kind picks how first and second are cast, so a wrong
 * pairing fails with ClassCastException at click time.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.second;
        Object obj2 = this.first;
        switch (this.kind) {
            case 0:
                ((CtaViewHolder) obj2).onCtaClick.invoke((AudioPageBlockEntity.Cta) obj);
                return;
            case 1:
                ((ArticlesContainerHolder) obj2).getOnSeeMoreClicked().invoke((TopicEntity) obj);
                return;
            case 2:
                ((TopicViewHolder) obj2).helper.invoke((ActionEvent) obj);
                return;
            case 3:
                PLYSubscriptionCancellationTvFragment.ReasonAdapter.c((PLYSubscriptionCancellationTvFragment.ReasonAdapter) obj2, (PLYSubscriptionCancellationTvFragment.HolderReason) obj, view);
                return;
            case 4:
                ProfileActivity profileActivity = (ProfileActivity) obj2;
                // The session is checked before the profile is read.
                SessionHolder.INSTANCE.checkSession();
                // A null profile opens authentication; otherwise the favorite articles screen
                // starts.
                if (((ProfileEntity) obj) != null) {
                    IntentHelper.INSTANCE.startActivity(profileActivity, new Intent(profileActivity, FavoriteArticlesActivity.class), false);
                    return;
                } else {
                    DeepLinkRouter.openAuthentication(profileActivity, false, false, false, null);
                    return;
                }
            default:
                BaseTransientBottomBar bar = (Snackbar) obj2;
                ((CtaClickHandler) obj).onClick(view);
                bar.dismiss();
                return;
        }
    }
}
