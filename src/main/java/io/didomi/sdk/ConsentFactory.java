package io.didomi.sdk;

/**
 * Holds no state. It differs from ConsentRepositoryFactory only in reading getSpecialPurposes.
 */
public final class ConsentFactory implements T9.c_2<pd.D_2> {

    public static final class InstanceHolder {

        static final ConsentFactory INSTANCE = new ConsentFactory();
    }

    public static ConsentFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static pd.D_2 provideConsent() {
        return (pd.D_2)r5.b_2.f(ConsentPurposeProvider.INSTANCE.getSpecialPurposes());
    }

    @Override
    public pd.D_2 get() {
        return provideConsent();
    }
}
