package app.reader

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.evdarix.onereader.data.DisplayMode

/**
 * The reader's display state: the screen brightness chosen in the brightness panel (0..255, -1 for
 * the system's), and whether the screen stays lit.
 */
class ArticleReaderState(application: Application) : AndroidViewModel(application) {
    /** The brightness chosen and applied, -1 when the system's applies. */
    var customBrightness: Int = -1
        private set

    /** The brightness now on screen. */
    val currentBrightness = MutableLiveData<Int?>(systemBrightness())
    /** What the panel's slider and steps ask for, not applied yet. */
    val requestedBrightness = MutableLiveData<Int?>(null)
    /** What the reader's window applies: a brightness, or -1 for the system's. */
    val appliedBrightness = MutableLiveData<Int>()
    val overlayPermission = MutableLiveData(Settings.canDrawOverlays(application))
    /** The screen stays lit while the reader is open. */
    val keepScreenOn = MutableLiveData(false)

    /** The brightness as a fraction, which another version's step-up button (ClickAction kind 1) raises. */
    val brightness = MutableLiveData<Float?>()

    /** The reading display mode, as the light and dark kinds of the click dispatchers set it. */
    val displayMode = MutableLiveData<DisplayMode>()

    fun setDisplayMode(mode: DisplayMode) {
        displayMode.value = mode
    }

    fun applyBrightness() {
        val requested = requestedBrightness.value ?: return
        customBrightness = requested.coerceIn(0, 255)
        currentBrightness.value = customBrightness
        appliedBrightness.value = customBrightness
    }

    fun resetBrightness() {
        customBrightness = -1
        requestedBrightness.value = null
        currentBrightness.value = systemBrightness()
        appliedBrightness.value = -1
    }

    /** Opens the system's screen to let the app draw over others. */
    fun displayOverlayPermissionRequest() {
        val app = getApplication<Application>()
        app.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${app.packageName}"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    fun turnOnConstantLightUpChoice() {
        if (overlayPermission.value == true) keepScreenOn.value = true
    }

    private fun systemBrightness(): Int =
        Settings.System.getInt(getApplication<Application>().contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
}
