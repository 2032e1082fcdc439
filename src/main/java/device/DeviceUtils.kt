package device

import android.content.Context
import fr.torrolix.midezo.clone.R

object DeviceUtils {
    /** A tablet, as the resources qualify the screen (the bool the ad slots read too). */
    fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.isTablet)
}
