/*
 * For kind 3 it returns the Kit's userRepository as is; any other kind throws
 * IllegalArgumentException.
 */
package di

import kit.Kit

/** The initializer of ServiceLocator.userRepositoryLazy (kind 3). */
class UserRepositoryInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        3 -> Kit.get().userRepository
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
