// Stand-in for the Melsadex ad SDK's utils.Utils (not in the tree): its shared Moshi and the
// network check its network bridge makes, read from the system's connectivity service.
package utils

import android.content.Context
import android.net.ConnectivityManager
import com.squareup.moshi.Moshi

object Utils {
    val moshi: Moshi = Moshi.Builder().build()

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
