/*
 * Keeps API 33 calls apart from their callers: readTopic uses the typed Bundle lookup for a
 * TopicEntity, and registerBackCallback adds a back callback at a fixed priority.
 */
package app.callbacks;

import android.os.Bundle;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.midezo.kmm.logic.topic.TopicEntity;

import java.io.Serializable;

public final class BundleTopicReader {
    public static Serializable readTopic(Bundle bundle) {
        return bundle.getSerializable("TopicFragment.ARG_TOPIC", TopicEntity.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
