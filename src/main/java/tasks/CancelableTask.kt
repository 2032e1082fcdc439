package tasks

/** A cancellable task of another version, as SwitchClickListener kind 4 cancels it. Nothing in the app creates one. */
abstract class CancelableTask {
    abstract fun cancel()
}
