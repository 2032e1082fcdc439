/*
 * Inflates the feed_article_block layout and holds its views for an article card. inflate builds
 * the root and adds it to the parent only on request, then the private constructor looks up each
 * child view once. Holders can then read these fields directly instead of searching the view tree
 * again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import fr.torrolix.midezo.clone.R;

/** Binding of feed_article_block: a feed's article card (ArticleBlockHolder). */
public final class ArticleBlockBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView articleHeaderSponsor;
    public final ImageView articleImage;
    public final TextView articleBadgeLive;
    public final TextView articleBadgePaywall;
    public final ImageView articleIconIndicator;
    public final TextView topicTag;
    public final TextView articleLink;
    public final View sponsorButton;
    public final TextView sponsorName;
    public final CheckBox articleCheckBox;

    /**
     * Each lookup searches the root's tree; an id the layout lacks leaves its field null instead
     * of failing here.
     */
    private ArticleBlockBinding(LinearLayout root) {
        this.root = root;
        this.articleHeaderSponsor = root.findViewById(R.id.feedArticleHeaderSponsor);
        this.articleImage = root.findViewById(R.id.feedArticleImage);
        this.articleBadgeLive = root.findViewById(R.id.feedArticleBadgeLive);
        this.articleBadgePaywall = root.findViewById(R.id.feedArticleBadgePaywall);
        this.articleIconIndicator = root.findViewById(R.id.feedArticleIconIndicator);
        this.topicTag = root.findViewById(R.id.feedArticleTopicTag);
        this.articleLink = root.findViewById(R.id.feedArticleLink);
        this.sponsorButton = root.findViewById(R.id.feedArticleSponsorButton);
        this.sponsorName = root.findViewById(R.id.feedArticleSponsorName);
        this.articleCheckBox = root.findViewById(R.id.feedArticleCheckBox);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The layout is inflated against parent only to get its layout params, then added by hand when
     * attachToParent is true. The cast requires the layout's root to be a LinearLayout, or a
     * ClassCastException follows.
     */
    public static ArticleBlockBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.feed_article_block, parent, false);
        if (attachToParent) parent.addView(root);
        return new ArticleBlockBinding(root);
    }
}
