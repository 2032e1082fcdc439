package io.didomi.sdk;

public abstract class TvVendorIabFragmentMembersInjector {
  public abstract void injectMembers(Object instance);

  /**
   * Writes the model field directly, with no null check.
   */
  public static void injectModel(TvVendorIabFragment instance, DataCategoryModel dataCategoryModel) {
    instance.model = dataCategoryModel;
  }
}
