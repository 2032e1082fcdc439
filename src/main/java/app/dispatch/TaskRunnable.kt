/*
 * Dispatches posted work by caseIndex, and most cases are one-line calls on the cast target. The
 * larger cases complete a messaging bind request that took too long, report an app-indexing
 * session and record whether indexing is enabled, restore a fragment's saved view-registry state
 * into its view lifecycle owner, and load a zoom view's second page. Case 7 goes to a native
 * method, and every index above 7 goes to the second-page load.
 */
package app.dispatch

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.gms.tasks.TaskCompletionSource
import com.evdarix.onereader.feature.zoom.PdfZoomView
import io.didomi.sdk.vf_2
import io.fenteno.views.presentation.containers.VStackView
import java.util.Locale
import org.json.JSONArray
import sdk.attribution.AttributionIds
import sdk.core.ApiRequest
import sdk.core.RequestMethod
import sdk.core.SdkConfig
import sdk.crashguard.CrashGuard
import sdk.indexing.AppIndexingManager
import sdk.util.DeviceUtils
import tv.melsadex.sdk.renderer.InReadAdView

/**
 * Runnable that runs one of several actions on [target], chosen by [caseIndex].
 */
class TaskRunnable(val target: Any, val caseIndex: Int) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> (target as ControlsAnimationManager).secondaryAnimator.start()
            // Logs the intent's action and then completes the bind request's task with a null
            // result; trySetResult returns false instead of throwing if the task is already
            // complete.
            1 -> with(target) {
                // Firebase Messaging keeps its bind request package-private: its fields are reached by their names.
                fun field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
                Log.w("FirebaseMessaging", "Service took too long to process intent: ${(field("intent") as Intent).action} finishing.")
                (field("taskCompletionSource") as TaskCompletionSource<Void?>).trySetResult(null)
            }
            2 -> with(target as String) {
                if (!CrashGuard.isDisabled(AppIndexingManager::class.java)) {
                    try {
                        val bundle = Bundle()
                        val attributionIds = AttributionIds.fromContext(SdkConfig.applicationContext())
                        val jsonArray = JSONArray()
                        // extinfo is a JSON array in a fixed order: model, advertiser id or an
                        // empty string, the constant "0", the emulator flag "1" or "0", and then
                        // language_country, for example ["M","","0","0","en_US"].
                        jsonArray.put(Build.MODEL ?: "")
                        if (attributionIds?.advertiserId() != null) jsonArray.put(attributionIds.advertiserId()) else jsonArray.put("")
                        jsonArray.put("0")
                        jsonArray.put(if (DeviceUtils.isEmulator()) "1" else "0")
                        var locale: Locale? = null
                        // If reading the configuration throws or yields null, Locale.getDefault()
                        // is used instead.
                        try {
                            locale = SdkConfig.applicationContext().resources.configuration.locale
                        } catch (e: Exception) {
                        }
                        val appLocale = locale ?: Locale.getDefault()
                        jsonArray.put(appLocale.language + "_" + appLocale.country)
                        val extinfo = jsonArray.toString()
                        bundle.putString("device_session_id", AppIndexingManager.getDeviceSessionId())
                        bundle.putString("extinfo", extinfo)
                        // The target string becomes the path prefix, so "123" gives
                        // "123/app_indexing_session", and it is posted with the bundle as
                        // parameters.
                        val graphResponse = ApiRequest(
                            null,
                            String.format(Locale.US, "%s/app_indexing_session", this@with),
                            bundle,
                            RequestMethod.POST,
                            null
                        ).executeAndWait()
                        val appIndexingEnabled = graphResponse.jsonObject
                        // Indexing is enabled only when the response has is_app_indexing_enabled
                        // set to true; a missing object or key counts as false, and false also
                        // clears the session id.
                        AppIndexingManager.isAppIndexingEnabled.set(appIndexingEnabled?.optBoolean("is_app_indexing_enabled", false) == true)
                        if (!AppIndexingManager.isAppIndexingEnabled.get()) {
                            AppIndexingManager.sessionId = null
                        } else {
                            AppIndexingManager.viewIndexer?.schedule()
                        }
                        // This is reset only on success; if any step above throws,
                        // isCheckingSession keeps its value and the throwable goes to the guard.
                        AppIndexingManager.isCheckingSession = false
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(AppIndexingManager::class.java, e)
                    }
                }
            }
            3 -> with(target as Fragment) {
                // Fragment keeps its view owner's restore and saved view state package-private: reached by their names.
                fun field(name: String) = Fragment::class.java.getDeclaredField(name).apply { isAccessible = true }
                // Calls performRestore on the view lifecycle owner with the saved bundle; if
                // mViewLifecycleOwner is null, the !! throws.
                field("mViewLifecycleOwner").get(this)!!.let { it.javaClass.getDeclaredMethod("performRestore", Bundle::class.java).apply { isAccessible = true }.invoke(it, field("mSavedViewRegistryState").get(this)) }
                // The saved state is dropped once it has been handed over, so a repeat run passes
                // null.
                field("mSavedViewRegistryState").set(this, null)
            }
            4 -> with(target as InReadAdView) {
                visibility = View.GONE
            }
            5 -> vf_2.e(target as View)
            6 -> VStackView.h(target as VStackView)
            7 -> mediaSessionTask(target)
            else -> with(target as PdfZoomView) {
                // Unlike the first-page load in PlayerRunnable, a null repository skips the load
                // through ?., while a null second page throws and is swallowed by the catch.
                if (!destroyed) {
                    secondPageRequest?.let { buffer ->
                        try {
                            assetsRepository?.loadPage(
                                context,
                                secondPage!!.number,
                                buffer
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 7: a no-argument lambda of media3 session (its obfuscated `v_2.b()`). The code does not show which
     * of the library's lambdas it is, so its body is not written; nothing passes kind 7.
     */
    private external fun mediaSessionTask(target: Any)
}
