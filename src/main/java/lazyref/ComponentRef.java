package lazyref;

import kotlin.Lazy;

/** Another version's reference to a component whose owner holds it lazily (ModalFlagSupplier's last kind). Nothing creates it. */
public abstract class ComponentRef {
    public Owner owner;

    public abstract static class Owner {
        public Lazy lazyInstance;
    }
}
