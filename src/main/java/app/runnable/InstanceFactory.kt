package app.runnable

import Mc.c_2

/**
 * Creates a new [c_2] on each call.
 */
class InstanceFactory : () -> Any {
    /**
     * Shared instance, yet each invoke still returns a fresh c_2.
     */
    companion object {
        val instance: InstanceFactory = InstanceFactory()
    }

    override fun invoke(): Any = c_2()
}
