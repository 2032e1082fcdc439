package threading

/** A thread that runs [block]. */
class BlockThread(block: () -> Unit) : Thread(block)
