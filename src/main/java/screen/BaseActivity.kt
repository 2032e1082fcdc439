package screen

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens. A screen draws edge to edge unless it turns [isEdgeToEdgeEnabled]
 * off, and it may show a full-screen ad unless [needsInterstitial] says otherwise.
 */
abstract class BaseActivity : AppCompatActivity() {

    open val isEdgeToEdgeEnabled = true

    open fun needsInterstitial(): Boolean = true

    /** Told when the full-screen ad shown over this screen is closed; the screen is in front again. */
    open fun onInterstitialDismissed() {}

    /** The reader's font size (accessibility) applies to every screen. */
    override fun attachBaseContext(newBase: android.content.Context) {
        super.attachBaseContext(supplier.AccessibilitySettings.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (isEdgeToEdgeEnabled) {
            enableEdgeToEdge()
        }
        super.onCreate(savedInstanceState)
    }
}
