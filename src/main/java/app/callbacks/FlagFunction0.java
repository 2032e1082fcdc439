/*
 * Returns a flag chosen by variant: whether a UniverseFragment has a topic index, a value
 * forwarded from PLYSubscriptionsFragment.l, or whether a WebViewActivity was opened as a modal.
 */
package app.callbacks;

import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment;

import io.fenteno.views.subscriptions.PLYSubscriptionsFragment;

import kotlin.jvm.functions.Function0;

public final class FlagFunction0 implements Function0 {
    public final int variant;
    public final Object target;

    public FlagFunction0(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        boolean booleanExtra;
        switch (this.variant) {
            case 0:
                UniverseFragment fragment = (UniverseFragment) this.target;
                // An index of 0 gives true, and the -1 default gives false.
                return Boolean.valueOf(fragment.topicIndex() > -1);
            case 1:
                return PLYSubscriptionsFragment.l((PLYSubscriptionsFragment) this.target);
            default:
                // An absent extra defaults to false.
                booleanExtra = ((WebViewActivity) this.target).getIntent().getBooleanExtra("WebviewActivity.EXTRA_AS_A_MODAL", false);
                return Boolean.valueOf(booleanExtra);
        }
    }
}
