/*
 * Keeps a compound button's content description in step with its checked state, formatting a
 * string resource with the bound article's title.
 */
package article.ui;

import android.widget.CompoundButton;

import com.midezo.kmm.logic.article.ArticleEntity;

import databinding.ArticleItemBinding;
import fr.torrolix.midezo.clone.R;

public final class ArticleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ArticleItemBinding binding;
    public final ArticleEntity article;

    public ArticleCheckedListener(ArticleItemBinding binding, ArticleEntity articleEntity) {
        this.binding = binding;
        this.article = articleEntity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked selects R.string.home_unbookmark and unchecked selects R.string.home_bookmark;
        // the context comes from the binding's root view.
        compoundButton.setContentDescription(this.binding.getRoot().getContext().getString(isChecked ? R.string.home_unbookmark : R.string.home_bookmark, this.article.getTitle()));
    }
}
