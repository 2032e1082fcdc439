package app.topic.binding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** A screen with an icon, two parts and a title (the stories screen: close, pager, progress bars, topic). */
class SettingsSwitchBinding(
    private val rootView: ConstraintLayout,
    val icon: View,
    val firstSwitch: View,
    val secondSwitch: View,
    val title: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
