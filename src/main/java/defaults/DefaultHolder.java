package defaults;

/** Another version's default value (DefaultSettingsSupplier kind 0 reads it); the code does not show it. */
public final class DefaultHolder {
    public static Object VALUE;
}
