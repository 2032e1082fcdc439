package BaseViews

/** Of another version: only the release that MediaRunnable kind 2 calls after its task. Nothing creates one. */
abstract class AdditionalDataProcessingDetailFragment {
    interface Releasable { fun release() }
}
