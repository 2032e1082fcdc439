/*
 * Implements a parameterless Kotlin function that, by kind, builds a serializer, returns the
 * article settings singleton's settings, or loads settings through the service locator; kinds
 * other than 0 and 1 take the last path.
 */
package app.article.favorites;

import com.midezo.kmm.logic.article.ArticleBlockEntity;

import app.serialization.NamedSerializer;
import app.settings.ArticleSettings;
import di.ServiceLocator;

import java.lang.annotation.Annotation;

import kotlin.jvm.functions.Function0;

public final class ProviderFunction implements Function0 {
    public final int kind;

    public ProviderFunction(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Each call builds a new serializer named PREMIUM around the article block
                // serializer, with no annotations.
                return new NamedSerializer<>("PREMIUM", ArticleBlockEntity.Serializer.INSTANCE, new Annotation[0]);
            case 1:
                return ArticleSettings.getInstance().settings;
            default:
                return ServiceLocator.getSettings().load();
        }
    }
}
