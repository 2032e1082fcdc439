/*
 * Lazily reads one launch argument from the target chosen by variant: variant 0 returns a
 * UniverseFragment's topic index as an Integer, and any other variant returns a WebViewActivity's
 * URL extra.
 */
package app.callbacks;

import android.os.BaseBundle;

import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment;

import kotlin.jvm.functions.Function0;

public final class ArgumentFunction0 implements Function0 {
    public final int variant;
    public final Object target;

    public ArgumentFunction0(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                BaseBundle arguments = ((UniverseFragment) this.target).getArguments();
                // A missing bundle and a missing key both give -1.
                return Integer.valueOf(arguments != null ? arguments.getInt("TopicFragment.ARG_INDEX", -1) : -1);
            default:
                return ((WebViewActivity) this.target).getIntent().getStringExtra("WebviewActivity.EXTRA_URL_STRING");
        }
    }
}
