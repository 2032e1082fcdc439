/*
 * Implements a parameterless Kotlin function whose result depends on kind, which is fixed at
 * construction and also sets the type target must be cast to. Each invoke reads target again, so a
 * call returns the current content, arguments or intent rather than a saved copy.
 */
package app.article.favorites;

import android.os.BaseBundle;

import com.midezo.kmm.logic.article.ArticleBlockEntity;
import com.midezo.kmm.logic.article.html.HtmlTextParser;

import app.util.ArrayUtils;
import app.kiosk.ui.EditionFragment;

import fr.torrolix.midezo.clone.ui.article.ArticlesActivity;

import io.fenteno.storage.PLYEventStorage;

import kotlin.jvm.functions.Function0;

public final class ArgumentReader implements Function0 {
    public final int kind;
    public final Object target;

    public ArgumentReader(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean fallback = false;
        switch (this.kind) {
            case 0:
                String str = ((ArticleBlockEntity.LiveUpdate) target).content;
                if (str != null) {
                    return HtmlTextParser.parseHtmlOrPlain(str);
                }
                return null;
            case 1:
                return ArrayUtils.asList((Object[]) target);
            case 2:
                BaseBundle arguments = ((EditionFragment) target).getArguments();
                // With no arguments bundle the result is false, and Bundle.getBoolean also gives
                // false when the key is absent.
                return arguments != null ? arguments.getBoolean("EditionFragment.ARG_HANDLE_NEWSPAPER") : fallback;
            case 3:
                return PLYEventStorage.a((PLYEventStorage) target);
            default:
                // Every kind outside 0 to 3, negative ones included, ends here and needs an
                // ArticlesActivity target; a missing extra reads as false.
                return ((ArticlesActivity) target).getIntent().getBooleanExtra("ArticleActivity.EXTRA_SHOW_COMMENTS", false);
        }
    }
}
