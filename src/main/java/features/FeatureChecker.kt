package features

/** A feature check of another SDK version: only its answer, whether the feature is on. */
abstract class FeatureChecker { fun interface Listener { fun onResult(t: Boolean) } }
