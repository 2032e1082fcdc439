package io.didomi.sdk;

/**
 * Mirrors ConsentFactory but reads getStandardPurposes instead of getSpecialPurposes.
 */
public final class ConsentRepositoryFactory implements T9.c_2<pd.D_2> {

    /**
     * The JVM creates INSTANCE only once, when getInstance first touches this holder.
     */
    public static final class InstanceHolder {

        static final ConsentRepositoryFactory INSTANCE = new ConsentRepositoryFactory();
    }

    public static ConsentRepositoryFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static pd.D_2 provideConsent() {
        return (pd.D_2)r5.b_2.f(ConsentPurposeProvider.INSTANCE.getStandardPurposes());
    }

    @Override
    public pd.D_2 get() {
        return provideConsent();
    }
}
