/*
 * Kind 0 looks up the first topic of the article in first and passes it to the article block
 * holder's topic callback; any other kind lets the menu row in first handle the menu item in
 * second.
 */
package app.listeners;

import android.view.View;

import com.midezo.kmm.logic.article.ArticleEntity;
import com.midezo.kmm.logic.topic.TopicEntity;

import menu.MenuHolder;
import menu.MenuItem;
import util.CollectionUtils;

public final class TopicClickListener
        implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public TopicClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                TopicEntity topicEntity = CollectionUtils.firstTopic(((ArticleEntity)this.first).getTopics());
                // If no topic comes back, the click is ignored.
                if (topicEntity != null) {
                    ((ArticleBlockHolder)this.second).getOnArticleTopicClicked().invoke(topicEntity);
                }
                return;
            }
        }
        ((MenuHolder.Row)this.first).handleClick((MenuItem)this.second);
    }
}
