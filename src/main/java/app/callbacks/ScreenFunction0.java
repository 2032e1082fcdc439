/*
 * Builds one lazily needed value per variant from its target: the universe feed adapter with
 * callbacks bound to the fragment, the descriptors of a generated serializer's type parameters, a
 * modal flag, a value forwarded from PLYActivity.n, the favourites adapter, a held value, or a
 * story index. Each branch casts target to its own type, so variant and target must be paired at
 * construction, and a mismatch throws ClassCastException.
 */
package app.callbacks;

import Id.y0_2;

import favorites.FavoriteArticlesAdapter;

import fr.torrolix.midezo.clone.ui.customization.TopicPreferencesActivity;
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.ArticleBookmarkClickedFunction;
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.ArticleClickedFunction;
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.ArticleTopicClickedFunction;
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity;
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.SponsorClickedFunction;
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.ViewHolderFactory;
import fr.torrolix.midezo.clone.ui.universe.AdvertisingClickFunction;
import fr.torrolix.midezo.clone.ui.universe.ArticleBookmarkFunction;
import fr.torrolix.midezo.clone.ui.universe.ArticleClickFunction;
import fr.torrolix.midezo.clone.ui.universe.ArticleTopicClickFunction;
import fr.torrolix.midezo.clone.ui.universe.CitiesClickFunction;
import fr.torrolix.midezo.clone.ui.universe.CtaClickFunction;
import fr.torrolix.midezo.clone.ui.universe.PremiumCtaClickFunction;
import fr.torrolix.midezo.clone.ui.universe.RefreshFunction;
import fr.torrolix.midezo.clone.ui.universe.SeeMoreFunction;
import fr.torrolix.midezo.clone.ui.universe.SponsorClickFunction;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment;

import io.fenteno.views.PLYActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.Platform_commonKt;

import story.StoryFragment;

import app.universe.UniverseAdapter;

import app.util.ValueHolder;

public final class ScreenFunction0 implements Function0 {
    public final int variant;
    public final Object target;

    public ScreenFunction0(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int fid;
        switch (this.variant) {
            case 0:
                UniverseFragment universeFragment = (UniverseFragment) this.target;
                // The order of these callbacks must match the adapter's constructor parameters.
                return new UniverseAdapter(new ArticleClickFunction(universeFragment), new SeeMoreFunction(universeFragment), new ArticleTopicClickFunction(universeFragment), new ArticleBookmarkFunction(universeFragment), new RefreshFunction(universeFragment), new CtaClickFunction(universeFragment), new AdvertisingClickFunction(universeFragment), new PremiumCtaClickFunction(universeFragment), new SponsorClickFunction(universeFragment), new CitiesClickFunction(universeFragment));
            case 1:
                y0_2 owner = (y0_2) this.target;
                GeneratedSerializer generatedSerializer = owner.b;
                // If the serializer read from the owner is null, or it reports no type parameter
                // serializers, the list stays null.
                KSerializer[] typeParametersSerializers = generatedSerializer != null ? generatedSerializer.typeParametersSerializers() : null;
                ArrayList arrayList = null;
                if (typeParametersSerializers != null) {
                    // The list is sized to the serializer count and holds one descriptor per
                    // serializer in the same order, so two serializers give a two-element list.
                    arrayList = new ArrayList(typeParametersSerializers.length);
                    for (KSerializer serializer : typeParametersSerializers) {
                        arrayList.add(serializer.getDescriptor());
                    }
                }
                // compactArray turns a null or empty list into the library's shared empty
                // descriptor array, so callers get an array rather than null.
                return Platform_commonKt.compactArray(arrayList);
            case 2:
                TopicPreferencesActivity preferencesActivity = (TopicPreferencesActivity) this.target;
                // An absent extra counts as not modal.
                return Boolean.valueOf(preferencesActivity.getIntent().getBooleanExtra("TopicPreferencesActivity.EXTRA_AS_A_MODAL", false));
            case 3:
                // The result is passed back unchanged from PLYActivity.n.
                return PLYActivity.n((PLYActivity) this.target);
            case 4:
                FavoriteArticlesActivity favoriteArticlesActivity = (FavoriteArticlesActivity) this.target;
                // Same pattern as variant 0: the callbacks are bound to this activity, in the
                // adapter's constructor order, then the empty row's factory.
                return new FavoriteArticlesAdapter(new ArticleClickedFunction(favoriteArticlesActivity), new ArticleTopicClickedFunction(favoriteArticlesActivity), new ArticleBookmarkClickedFunction(favoriteArticlesActivity), new SponsorClickedFunction(favoriteArticlesActivity), ViewHolderFactory.INSTANCE);
            case 5:
                // Returns the held value as is, with no copy or cast.
                return ((ValueHolder) this.target).value;
            default:
                // Every variant from 6 up lands here.
                StoryFragment storyFragment = (StoryFragment) this.target;
                // requireArguments throws IllegalStateException when the fragment has no
                // arguments, and a missing index key reads as 0.
                fid = storyFragment.requireArguments().getInt("StoryFragment.ARG_STORY_INDEX");
                return Integer.valueOf(fid);
        }
    }
}
