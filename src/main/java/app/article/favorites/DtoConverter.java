/*
 * Implements a one-argument Kotlin function. Kind 0 converts article details into their entity;
 * every other kind unboxes a Boolean input and returns the result of z7_2.a.
 */
package app.article.favorites;

import com.midezo.kmm.data.article.ArticleDetailsDTO;
import com.startapp.sdk.internal.z7_2;

import app.exception.MissingArgumentException;

import kotlin.jvm.functions.Function1;

public final class DtoConverter implements Function1 {
    public final int kind;

    public DtoConverter(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            switch (this.kind) {
                case 0:
                    ArticleDetailsDTO articleDetailsDTO = (ArticleDetailsDTO) obj;
                    if (articleDetailsDTO != null) {
                        return articleDetailsDTO.toEntity();
                    }
                    // A null details object counts as a missing required argument and never yields
                    // null.
                    throw new MissingArgumentException("article");
                default:
                    return z7_2.a(((Boolean) obj).booleanValue());
            }
        } catch (Throwable th) {
            // Any throwable from either branch, including a failed cast, goes through rethrow and
            // leaves unchanged.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchanged, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
