package app.article.favorites;

import android.os.BaseBundle;

import com.midezo.kmm.logic.article.ArticleBlockEntity;
import com.midezo.kmm.logic.article.html.HtmlTextParser;

import app.util.ArrayUtils;
import app.kiosk.ui.EditionFragment;

import fr.torrolix.midezo.clone.ui.article.ArticlesActivity;

import io.fenteno.storage.PLYEventStorage;

import kotlin.jvm.functions.Function0;

/**
 * Lazy reader over target. kind decides how target is cast and read, so target must have the type
 * that case expects or a ClassCastException follows.
 */
public final class ArgumentReader implements Function0 {
    public final int kind;
    public final Object target;

    public ArgumentReader(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean fallback = false;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                String str = ((ArticleBlockEntity.LiveUpdate) obj).content;
                // Null content yields null, not an empty parse result.
                if (str != null) {
                    return HtmlTextParser.parseHtmlOrPlain(str);
                }
                return null;
            case 1:
                return ArrayUtils.asList((Object[]) obj);
            case 2:
                BaseBundle arguments = ((EditionFragment) obj).getArguments();
                // With no arguments bundle the flag reads false; getBoolean also gives false when
                // the key is absent.
                return arguments != null ? arguments.getBoolean("EditionFragment.ARG_HANDLE_NEWSPAPER") : fallback;
            case 3:
                return PLYEventStorage.a((PLYEventStorage) obj);
            default:
                int stable = ArticlesActivity.stable;
                return ((ArticlesActivity) obj).getIntent().getBooleanExtra("ArticleActivity.EXTRA_SHOW_COMMENTS", false);
        }
    }
}
