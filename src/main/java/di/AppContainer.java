package di;

import java.util.LinkedHashMap;

import kotlin.Lazy;

/** Another version's dependency container: the fields ModalFlagSupplier and PlacementAndQueueSupplier kind 1 read. Nothing creates it. */
public abstract class AppContainer {
    public Registry registry;
    public Lazy engine;
    public Lazy options;
    public Lazy sessionRepository;
    public Lazy settings;

    public abstract static class Registry {
        public LinkedHashMap entries;
    }
}
