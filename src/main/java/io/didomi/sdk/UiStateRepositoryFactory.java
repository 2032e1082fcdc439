package io.didomi.sdk;

/**
 * Supplies the UIStateRepository held by an ApiService. The service is fixed at creation and is
 * asked again on every get().
 */
public final class UiStateRepositoryFactory implements T9.c_2<UIStateRepository> {

    private final ApiService module;

    private UiStateRepositoryFactory(ApiService module) {
        this.module = module;
    }

    public static UIStateRepository provideUiStateRepository(ApiService apiService) {
        return (UIStateRepository)r5.b_2.f(apiService.getUiStateRepository());
    }

    @Override
    public UIStateRepository get() {
        return provideUiStateRepository(this.module);
    }

    public static UiStateRepositoryFactory create(ApiService module) {
        return new UiStateRepositoryFactory(module);
    }
}
