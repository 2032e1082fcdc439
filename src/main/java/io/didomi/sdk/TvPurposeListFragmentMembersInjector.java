/*
 * Static setters that assign a TvPurposeListFragment's model and viewModelFactory fields, each
 * writing its argument directly with no checks.
 */
package io.didomi.sdk;

public abstract class TvPurposeListFragmentMembersInjector {
  public abstract void injectMembers(Object instance);

  public static void injectModel(TvPurposeListFragment instance,
      TvPurposesViewModel purposeListViewModel) {
    instance.model = purposeListViewModel;
  }

  public static void injectViewModelFactory(TvPurposeListFragment instance, PreferencesViewModel vmFactory) {
    instance.viewModelFactory = vmFactory;
  }
}
