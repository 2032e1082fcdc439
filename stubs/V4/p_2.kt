// Stand-in for the Facebook SDK's obfuscated app-events logger (V4.p_2): declarations only.
package V4

import android.content.Context
import android.os.Bundle

class p_2(context: Context, applicationId: String?) {
    external fun d(parameters: Bundle, eventName: String)
}
