/*
 * Puts three unrelated callbacks behind one function type, with kind choosing the branch: kind 0
 * writes p1 into the view model's isPlaying, kind 1 launches a BooleanStateBlock with p1 on the
 * presenter's scope, and other kinds call victim.
 */
package app.audio

import blocks.BooleanStateBlock
import com.midezo.kmm.presentation.evdarix.EvdarixPresenter
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Callback that updates the audio state, starts a task on the main thread
 * or runs a function, chosen by [kind].
 */
class AudioStateCallback(val victim: Any, val kind: Int) : (Any?) -> Any? {
    /**
     * Kind 2 always takes the else branch, so target is called.
     */
    constructor(target: () -> Any?) : this(target, 2)

    override fun invoke(p1: Any?): Any? {
        val target = victim
        return when (kind) {
            0 -> {
                val isPlaying = p1 as Boolean
                val viewModel = target as AudioViewModel
                // copy changes only isPlaying; the other MenuState fields are kept.
                viewModel.state.update { it.copy(isPlaying = isPlaying) }
                Unit
            }
            1 -> {
                val progress = p1 as Boolean
                val presenter = target as EvdarixPresenter
                // launch returns at once, so Unit comes back before the block runs on the main
                // thread.
                presenter.scope.launch(
                    context = Dispatchers.Main,
                    start = CoroutineStart.DEFAULT,
                    block = BooleanStateBlock(progress, null),
                )
                Unit
            }
            else -> {
                // Only this branch returns the function's own result.
                val fn = target as () -> Any?
                fn()
            }
        }
    }
}
