/*
 * Keeps a bookmark toggle's accessibility label in step with its state: each check change sets the
 * content description to the unbookmark text when checked or the bookmark text when not, with the
 * article's title formatted in.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.midezo.kmm.logic.article.ArticleEntity;

import app.binding.ArticleBlockBinding;
import fr.torrolix.midezo.clone.R;

public final class ArticleCheckedListener
        implements CompoundButton.OnCheckedChangeListener {
    public final ArticleBlockBinding binding;
    public final ArticleEntity article;

    public ArticleCheckedListener(ArticleBlockBinding binding, ArticleEntity article) {
        this.binding = binding;
        this.article = article;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        compoundButton.setContentDescription(this.binding.root.getContext().getString(isChecked ? R.string.home_unbookmark : R.string.home_bookmark, this.article.getTitle()));
    }
}
