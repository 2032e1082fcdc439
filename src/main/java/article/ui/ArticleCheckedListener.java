package article.ui;

import android.widget.CompoundButton;

import com.midezo.kmm.logic.article.ArticleEntity;

import binding.ArticleBinding2;
import fr.torrolix.midezo.clone.R;

public final class ArticleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ArticleBinding2 binding;
    public final ArticleEntity article;

    public ArticleCheckedListener(ArticleBinding2 binding, ArticleEntity articleEntity) {
        this.binding = binding;
        this.article = articleEntity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        compoundButton.setContentDescription(this.binding.root.getContext().getString(isChecked ? R.string.home_unbookmark : R.string.home_bookmark, this.article.title));
    }
}
