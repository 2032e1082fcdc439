package di;

import java.util.LinkedHashMap;

import kotlin.Lazy;

/** Another version's dependency container: the fields ModalFlagSupplier kind 1 reads. Nothing creates it. */
public abstract class AppContainer {
    public Registry registry;
    public Lazy engine;
    public Lazy options;

    public abstract static class Registry {
        public LinkedHashMap entries;
    }
}
