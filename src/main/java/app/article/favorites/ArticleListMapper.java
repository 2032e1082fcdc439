/*
 * Turns a possibly null list of article DTOs into article entities. Null elements, and DTOs whose
 * conversion throws, are left out; the failures are logged instead of failing the whole list.
 */
package app.article.favorites;

import com.midezo.kmm.data.article.ArticleDTO;
import com.midezo.kmm.logic.article.ArticleEntity;

import app.logging.LoggerProvider;
import app.util.EmptyList;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ArticleListMapper implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        List list = (List) obj;
        // Only a null list gives the shared empty list; an empty input list yields a new empty
        // ArrayList.
        if (list == null) {
            return EmptyList.INSTANCE;
        }
        ArrayList entities = new ArrayList<>();
        for (ArticleDTO articleDTO : (Iterable<ArticleDTO>) list) {
            ArticleEntity entity = null;
            if (articleDTO != null) {
                // Catching Throwable keeps one bad record from stopping the batch: for three DTOs
                // where the second throws, the result holds two entities in input order.
                try {
                    entity = articleDTO.toEntity();
                } catch (Throwable th) {
                    LoggerProvider.logger.exception("Fail to parse article (skipped)", th);
                }
            }
            if (entity != null) {
                entities.add(entity);
            }
        }
        return entities;
    }
}
