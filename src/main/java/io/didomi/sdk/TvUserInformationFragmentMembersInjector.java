/*
 * Static setter that assigns a UserInformationItemsProvider to the fragment's model field, without
 * checks.
 */
package io.didomi.sdk;

public abstract class TvUserInformationFragmentMembersInjector {
    public abstract void injectMembers(Object instance);

    public static void setItemsProvider(TvUserInformationFragment instance, UserInformationItemsProvider itemsProvider) {
        instance.model = itemsProvider;
    }
}
