/*
 * One click listener class serves several unrelated views: kind chooses the branch and sets how
 * first and second are cast. Most branches pass the stored second object to a callback held by
 * first. One branch sends a profile screen either to favorite articles or to authentication, and
 * the last runs a handler and then dismisses a snackbar.
 */
package app.audio.holder;

import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.midezo.kmm.logic.audio.AudioPageBlockEntity;
import com.midezo.kmm.logic.topic.TopicEntity;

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

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            // Kinds 0 to 2 call a callback field on the holder in first with the item stored in
            // second when the listener was built, not one read at click time.
            case 0:
                ((CtaViewHolder) first).onCtaClick.invoke((AudioPageBlockEntity.Cta) second);
                return;
            case 1:
                ((ArticlesContainerHolder) first).getOnSeeMoreClicked().invoke((TopicEntity) second);
                return;
            case 2:
                ((TopicViewHolder) first).helper.invoke((ActionEvent) second);
                return;
            case 3:
                PLYSubscriptionCancellationTvFragment.ReasonAdapter.c((PLYSubscriptionCancellationTvFragment.ReasonAdapter) first, (PLYSubscriptionCancellationTvFragment.HolderReason) second, view);
                return;
            case 4:
                ProfileActivity profileActivity = (ProfileActivity) first;
                // The session check runs before the branch. Here second only acts as a presence
                // flag: non-null opens favorite articles and null opens authentication.
                SessionHolder.INSTANCE.checkSession();
                if (second != null) {
                    IntentHelper.INSTANCE.startActivity(profileActivity, new Intent(profileActivity, FavoriteArticlesActivity.class), false);
                    return;
                } else {
                    DeepLinkRouter.openAuthentication(profileActivity, false, false, false, null);
                    return;
                }
            default:
                // Every kind above 4 or below 0 lands here. The handler gets the clicked view
                // before the snackbar is dismissed.
                BaseTransientBottomBar bar = (Snackbar) first;
                ((CtaClickHandler) second).onClick(view);
                bar.dismiss();
                return;
        }
    }
}
