package app.startup

import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.DefaultLifecycleObserver as j_2
import androidx.lifecycle.LifecycleOwner as B_2
import app.support.LifecycleHooks
import monitor.SourceHolder
import sources.AutomotiveSource
import sources.DefaultSource
import stories.StoryMapper

/**
 * AppLifecycleObserver: observes the lifecycle of the application process.
 */
class AppLifecycleObserver(
		private val foregroundAction: (Context) -> Unit,
		private val appContext: MideZoApp,
		private val backgroundAction: (Context) -> Unit
) : j_2 {
	/**
	 * Notifies when app goes in background.
	 * @param owner Lifecycle owner of the application.
	 */
	override fun onStop(owner: B_2) {
		backgroundAction(appContext)
	}

	/**
	 * Notifies when app goes in foreground.
	 * @param owner Lifecycle owner of the application.
	 */
	override fun onStart(owner: B_2) {
		// The foreground callback runs on every start, before the source check.
		foregroundAction(appContext)
		// Only a start that finds no source builds one; later starts see it set and skip this
		// block.
		if (SourceHolder.source == null) {
			// Devices with the automotive feature get AutomotiveSource; all others get
			// DefaultSource bound to the app context.
			val isCar = appContext.packageManager
					.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)

			val source = if (isCar) {
				AutomotiveSource()
			} else {
				DefaultSource(appContext)
			}
			// The source is stored before it is observed, so the holder is set even if that
			// call throws.
			SourceHolder.source = source
			source.observe(owner, SourceHolder.ForwardingObserver(StoryMapper(4)))
		}
	}

	/**
	 * Notifies when the app has been created.
	 * @param owner Lifecycle owner of the application.
	 */
	override fun onCreate(owner: B_2) {
		LifecycleHooks.onOwnerCreated(owner)
	}

	/**
	 * Notifies when the app is in the foreground.
	 * @param owner Lifecycle owner of the application.
	 */
	override fun onResume(owner: B_2) {
		LifecycleHooks.onOwnerResumed(owner)
	}

	/**
	 * Notifies when the app is not in the foreground.
	 * @param owner Lifecycle owner of the application.
	 */
	override fun onPause(owner: B_2) {
		// No behaviour defined.
	}

	/**
	 * Notifies when the app is destroyed.
	 * @param owner Lifecycle owner of the application.
	 */
	override fun onDestroy(owner: B_2) {
		// No behaviour defined.
	}
}
