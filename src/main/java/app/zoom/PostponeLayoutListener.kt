package app.zoom

import android.app.Activity
import android.view.View

/** Starts the activity's postponed enter transition once the view has been laid out, then stops listening. */
class PostponeLayoutListener(private val activity: Activity) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        v.removeOnLayoutChangeListener(this)
        activity.startPostponedEnterTransition()
    }
}
