package app.account

import kit.Kit

// The password screen's lazies; kind 0: the user's account repository.
class RepositoryInitializer(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = Kit.get().userRepository
}
