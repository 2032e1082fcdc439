/*
 * Function0 whose invoke picks one of six lazy results by variant and casts target to the type
 * that branch expects: an intent extra, two pixel sizes from dimension resources, a newsletter
 * adapter, or values forwarded from two library classes. A target of the wrong type for its
 * variant fails with ClassCastException.
 */
package app.callbacks;

import fr.torrolix.midezo.clone.R;
import fr.torrolix.midezo.clone.ui.chat.list.ChatListItem;
import fr.torrolix.midezo.clone.ui.newsletters.NewslettersActivity;
import fr.torrolix.midezo.clone.ui.newsletters.SwitchStateChangedHandler;
import fr.torrolix.midezo.clone.ui.universe.UniverseActivity;

import io.fenteno.storage.PLYStorage;
import io.fenteno.views.subscriptions.PLYSubscriptionDetailFragment;

import kotlin.jvm.functions.Function0;

import menu.MenuListAdapter;

import app.newsletter.adapter.NewsletterAdapter;

public final class DispatchFunction0 implements Function0 {
    public final int variant;
    public final Object target;

    public DispatchFunction0(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                UniverseActivity activity = (UniverseActivity) this.target;
                // Returns null when the topic id extra is absent.
                return activity.getIntent().getStringExtra("SingleTopicFragment.EXTRA_TOPIC_ID");
            case 1:
                ChatListItem chatItem = (ChatListItem) this.target;
                // getDimensionPixelSize rounds the dimension to whole pixels and keeps at least 1
                // for a nonzero size.
                return Integer.valueOf(chatItem.itemView.getResources().getDimensionPixelSize(R.dimen.chat_list_item_space));
            case 2:
                return Integer.valueOf(((MenuListAdapter.RowHolder) this.target).itemView.getResources().getDimensionPixelSize(R.dimen.menu_row_space));
            case 3:
                NewslettersActivity newslettersActivity = (NewslettersActivity) this.target;
                // The adapter reports switch changes back to this activity, which toggles one
                // newsletter preference.
                return new NewsletterAdapter(new SwitchStateChangedHandler(newslettersActivity));
            case 4:
                // The result comes straight from PLYStorage.a and is not changed here.
                return PLYStorage.a((PLYStorage) this.target);
            // Every variant from 5 up lands here.
            default:
                return PLYSubscriptionDetailFragment.g((PLYSubscriptionDetailFragment) this.target);
        }
    }
}
