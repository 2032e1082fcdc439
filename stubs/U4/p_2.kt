// Stand-in for the Facebook SDK's obfuscated settings holder (U4.p_2): declarations only.
package U4

import android.content.Context

object p_2 {
    @JvmStatic external fun a(): Context
}
