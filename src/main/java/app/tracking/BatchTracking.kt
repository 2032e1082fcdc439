package app.tracking

/** The push SDK's tracking of another version, as DispatchFunction0 reads its tracker kind. Nothing in the app creates one. */
abstract class BatchTracking {
    abstract val tracker: Enum<*>
}
