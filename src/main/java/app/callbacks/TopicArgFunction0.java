/*
 * Supplies lazily, by variant, a UniverseFragment's topic argument, a WebViewActivity's title
 * extra, or the side effect of hiding a bound view and returning Unit.
 */
package app.callbacks;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import bindings.BindingHost;

import com.midezo.kmm.logic.topic.TopicEntity;

import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment;

import kotlin.jvm.functions.Function0;

public final class TopicArgFunction0 implements Function0 {
    public final int variant;
    public final Object target;

    public TopicArgFunction0(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        TopicEntity topicEntity;
        switch (this.variant) {
            case 0:
                Bundle arguments = ((UniverseFragment) this.target).getArguments();
                if (arguments != null) {
                    // The typed lookup exists only from API 33, so it sits behind this check in
                    // BundleTopicReader.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        topicEntity = (TopicEntity) BundleTopicReader.readTopic(arguments);
                    } else {
                        Object serializable = arguments.getSerializable("TopicFragment.ARG_TOPIC");
                        // Older releases use the untyped getter, and a stored value of another
                        // type yields null instead of a ClassCastException.
                        topicEntity = (TopicEntity) (serializable instanceof TopicEntity ? serializable : null);
                    }
                } else {
                    // Having no arguments at all also gives null.
                    topicEntity = null;
                }
                return (TopicEntity) topicEntity;
            case 1:
                // Null when the title extra is absent.
                return ((WebViewActivity) this.target).getIntent().getStringExtra("WebviewActivity.EXTRA_TITLE_STRING");
            // INVISIBLE hides the view but keeps its layout space.
            default:
                ((BindingHost) this.target).binding.view.setVisibility(View.INVISIBLE);
                return kotlin.Unit.INSTANCE;
        }
    }
}
