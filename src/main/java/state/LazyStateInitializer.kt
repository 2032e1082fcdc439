package state

import kotlinx.coroutines.flow.MutableStateFlow

/** The profile screen's own state (kind 2): whether its services are being loaded. */
class LazyStateInitializer(private val kind: Int) : () -> MutableStateFlow<Boolean> {
    override fun invoke() = MutableStateFlow(false)
}
