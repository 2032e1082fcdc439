package app.callbacks;

import Id.J_2;
import Id.v0_2;
import Id.y0_2;

import chat.ChatTopicMapper;

import favorites.FavoriteArticlesAdapter;

import fr.torrolix.midezo.clone.ui.customization.TopicPreferencesActivity;
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity;
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity$OnArticleBookmarkClicked;
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity$OnArticleClicked;
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity$OnArticleTopicClicked;
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity$OnSponsorClicked;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment$OnAdvertisingClicked;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment$OnArticleBookmarkClicked;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment$OnArticleClicked;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment$OnArticleTopicClicked;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment$OnCitiesClicked;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment$OnCtaClicked;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment$OnPremiumCtaClick;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment$OnRefreshClicked;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment$OnSeeMoreClicked;
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment$OnSponsorClicked;

import io.fenteno.views.PLYActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import story.StoryFragment;

import universe.UniverseAdapter;

import v3.ValueHolder;

/**
 * Lazy initializer for several screens; variant picks the branch, and target must be the type that
 * branch casts to, or invoke throws ClassCastException.
 */
public final class ScreenFunction0 implements Function0 {
    public final int variant;
    public final Object target;

    public ScreenFunction0(Object obj, int i) {
        this.variant = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        int fid;
        switch (this.variant) {
            case 0:
                UniverseFragment universeFragment = (UniverseFragment) this.target;
                // The order of these callbacks must match the adapter's constructor parameters.
                // Each leading number is the arity of the bound method, and it must agree with its
                // descriptor: 0 for onRefreshClicked and onCitiesClicked, 1 for the rest.
                return new UniverseAdapter(new UniverseFragment$OnArticleClicked(1, universeFragment, UniverseFragment.class, "onArticleClicked", "onArticleClicked(Lcom/midezo/kmm/logic/article/ArticleEntity;)V", 0), new UniverseFragment$OnSeeMoreClicked(1, universeFragment, UniverseFragment.class, "onSeeMoreClicked", "onSeeMoreClicked(Lcom/midezo/kmm/logic/topic/TopicEntity;)V", 0), new UniverseFragment$OnArticleTopicClicked(1, universeFragment, UniverseFragment.class, "onArticleTopicClicked", "onArticleTopicClicked(Lcom/midezo/kmm/logic/topic/TopicEntity;)V", 0), new UniverseFragment$OnArticleBookmarkClicked(1, universeFragment, UniverseFragment.class, "onArticleBookmarkClicked", "onArticleBookmarkClicked(Lcom/midezo/kmm/logic/article/ArticleEntity;)V", 0), new UniverseFragment$OnRefreshClicked(0, universeFragment, UniverseFragment.class, "onRefreshClicked", "onRefreshClicked()V", 0), new UniverseFragment$OnCtaClicked(1, universeFragment, UniverseFragment.class, "onCtaClicked", "onCtaClicked(Lcom/midezo/kmm/logic/universe/UniverseBlockEntity$Cta;)V", 0), new UniverseFragment$OnAdvertisingClicked(1, universeFragment, UniverseFragment.class, "onAdvertisingClicked", "onAdvertisingClicked(Lcom/midezo/kmm/logic/advertising/AdvertisingEntity;)V", 0), new UniverseFragment$OnPremiumCtaClick(1, universeFragment, UniverseFragment.class, "onPremiumCtaClick", "onPremiumCtaClick(Lcom/midezo/kmm/logic/universe/UniverseBlockEntity$Cta;)V", 0), new UniverseFragment$OnSponsorClicked(1, universeFragment, UniverseFragment.class, "onSponsorClicked", "onSponsorClicked(Lcom/midezo/kmm/logic/sponsor/SponsorEntity;)V", 0), new UniverseFragment$OnCitiesClicked(0, universeFragment, UniverseFragment.class, "onCitiesClicked", "onCitiesClicked()V", 0));
            case 1:
                y0_2 owner = (y0_2) this.target;
                J_2 generatedSerializer = owner.b;
                // Both a missing serializer and a null result from typeParametersSerializers lead
                // to a null list being passed on below.
                Ed.e_2[] typeParametersSerializers = generatedSerializer != null ? generatedSerializer.typeParametersSerializers() : null;
                ArrayList arrayList = null;
                if (typeParametersSerializers != null) {
                    // Capacity is preset to the serializer count; the descriptors keep the same
                    // order as their serializers, for example 2 serializers give 2 descriptors.
                    arrayList = new ArrayList(typeParametersSerializers.length);
                    for (Ed.e_2 serializer : typeParametersSerializers) {
                        arrayList.add(serializer.getDescriptor());
                    }
                }
                return v0_2.b(arrayList);
            case 2:
                TopicPreferencesActivity preferencesActivity = (TopicPreferencesActivity) this.target;
                int i3 = TopicPreferencesActivity.defaultValue;
                // Defaults to false when the extra is absent.
                return Boolean.valueOf(preferencesActivity.getIntent().getBooleanExtra("TopicPreferencesActivity.EXTRA_AS_A_MODAL", false));
            case 3:
                return PLYActivity.n((PLYActivity) this.target);
            case 4:
                FavoriteArticlesActivity favoriteArticlesActivity = (FavoriteArticlesActivity) this.target;
                int i4 = FavoriteArticlesActivity.NO_FLAGS;
                // Same pattern as variant 0: the callbacks are bound to this activity, each with
                // arity 1, in the adapter's constructor order.
                return new FavoriteArticlesAdapter(new FavoriteArticlesActivity$OnArticleClicked(1, favoriteArticlesActivity, FavoriteArticlesActivity.class, "onArticleClicked", "onArticleClicked(Lcom/midezo/kmm/logic/article/ArticleEntity;)V", 0), new FavoriteArticlesActivity$OnArticleTopicClicked(1, favoriteArticlesActivity, FavoriteArticlesActivity.class, "onArticleTopicClicked", "onArticleTopicClicked(Lcom/midezo/kmm/logic/topic/TopicEntity;)V", 0), new FavoriteArticlesActivity$OnArticleBookmarkClicked(1, favoriteArticlesActivity, FavoriteArticlesActivity.class, "onArticleBookmarkClicked", "onArticleBookmarkClicked(Lcom/midezo/kmm/logic/article/ArticleEntity;)V", 0), new FavoriteArticlesActivity$OnSponsorClicked(1, favoriteArticlesActivity, FavoriteArticlesActivity.class, "onSponsorClicked", "onSponsorClicked(Lcom/midezo/kmm/logic/sponsor/SponsorEntity;)V", 0), new ChatTopicMapper(2));
            case 5:
                return ((ValueHolder) this.target).value;
            default:
                StoryFragment storyFragment = (StoryFragment) this.target;
                // requireArguments throws IllegalStateException when the fragment has no
                // arguments; a missing index key reads as 0.
                fid = storyFragment.requireArguments().getInt("StoryFragment.ARG_STORY_INDEX");
                return Integer.valueOf(fid);
        }
    }
}
