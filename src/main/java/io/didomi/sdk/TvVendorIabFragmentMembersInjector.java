/*
 * Assigns a ConsentController to a TvQrCodeFragment2's model field, with no checks.
 */
package io.didomi.sdk;

public abstract class TvVendorIabFragmentMembersInjector {
  public abstract void injectMembers(Object instance);

  public static void injectModel(TvQrCodeFragment2 instance, ConsentController dataCategoryModel) {
    instance.model = dataCategoryModel;
  }
}
