package reflect

/** Another version's property accessor (ValueSupplier kind 1 reads the first one); nothing creates it. */
interface PropertyAccessor {
    fun get(): Any?
}
