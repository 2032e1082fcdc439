/*
 * Reads the topic extra from an intent through the typed getSerializableExtra overload, which
 * exists only from API 33.
 */
package app.callbacks;

import android.content.Intent;

import com.midezo.kmm.logic.topic.TopicEntity;

import java.io.Serializable;

public final class IntentTopicReader {
    public static Serializable readTopicExtra(Intent intent) {
        return intent.getSerializableExtra("SingleTopicFragment.EXTRA_TOPIC", TopicEntity.class);
    }
}
