/*
 * Static setters that let injection code assign the detail dependency and the additional data
 * processing view model to a TvAdditionalDataProcessingDetailFragment. They write the fields
 * directly, with no checks.
 */
package io.didomi.sdk;

public abstract class TvAdditionalDataProcessingDetailFragmentMembersInjector {
    public abstract void injectMembers(Object instance);

    public static void setDetailDependency(TvAdditionalDataProcessingDetailFragment instance, TvDetailDependency detailDependency) {
        instance.detailDependency = detailDependency;
    }

    public static void setAdditionalDataProcessingViewModel(TvAdditionalDataProcessingDetailFragment instance, AdditionalDataProcessingViewModel additionalDataProcessingViewModel) {
        instance.additionalDataProcessingViewModel = additionalDataProcessingViewModel;
    }
}
