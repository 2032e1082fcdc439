package handlers

/** Runs [function] as a Runnable. */
class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() = function()
}
