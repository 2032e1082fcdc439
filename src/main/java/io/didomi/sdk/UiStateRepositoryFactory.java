/*
 * Supplies the UIStateRepository held by an ApiService. get() forwards to
 * provideUiStateRepository, which calls getUiStateRepository on the stored ApiService each time.
 * Whether callers share a repository depends on that method.
 */
package io.didomi.sdk;

public final class UiStateRepositoryFactory implements javax.inject.Provider<UIStateRepository> {

    private final ApiService module;

    private UiStateRepositoryFactory(ApiService module) {
        this.module = module;
    }

    /**
     * Dagger's checkNotNullFromProvides throws a NullPointerException if getUiStateRepository
     * returns null, so consumers never receive null.
     */
    public static UIStateRepository provideUiStateRepository(ApiService apiService) {
        return (UIStateRepository)dagger.internal.Preconditions.checkNotNullFromProvides(apiService.getUiStateRepository());
    }

    @Override
    public UIStateRepository get() {
        return provideUiStateRepository(this.module);
    }

    public static UiStateRepositoryFactory create(ApiService module) {
        return new UiStateRepositoryFactory(module);
    }
}
