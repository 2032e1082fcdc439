/*
 * Click handler with two uses chosen by kind: kind 0 opens the first topic of the article held in
 * first through the live article holder in second, and any other kind passes second as an audio
 * entity to the audio list adapter's item callback.
 */
package app.listeners;

import android.view.View;

import com.midezo.kmm.logic.article.ArticleEntity;
import com.midezo.kmm.logic.topic.TopicEntity;

import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity;
import fr.torrolix.midezo.clone.iaudio.ui.AudioListAdapter;
import util.CollectionUtils;

public final class TopicAudioClickListener
        implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public TopicAudioClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                TopicEntity topicEntity = CollectionUtils.firstTopic(((ArticleEntity)this.first).getTopics());
                // When firstTopic returns null, the click does nothing.
                if (topicEntity != null) {
                    ((LiveArticleViewHolder)this.second).getOnArticleTopicClicked().invoke(topicEntity);
                }
                return;
            }
        }
        ((AudioListAdapter)this.first).onItemClick.invoke((IAudioEntity)this.second);
    }
}
