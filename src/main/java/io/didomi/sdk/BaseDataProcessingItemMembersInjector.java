/*
 * Sets the model field of a BaseDataProcessingItem to the given ConsentController, with no checks
 * on either argument.
 */
package io.didomi.sdk;

public abstract class BaseDataProcessingItemMembersInjector {
  public abstract void injectMembers(Object instance);

  public static void injectModel(BaseDataProcessingItem instance, ConsentController dataCategoryModel) {
    instance.model = dataCategoryModel;
  }
}
