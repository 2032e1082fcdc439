package Dg

import android.graphics.Bitmap
import java.util.TimerTask

/** The drawn pages of Fe.i_2's view model and whether two pages were drawn (ClickDispatcher2 kind 1). */
abstract class c_2 { abstract class c_3 { class c_4(val bitmap: Bitmap, val twoPages: Boolean) } }

/** The task ClickDispatcher2 kind 1 runs one second after drawing the pages; declaration only. */
class d_2(val viewModel: Fe.i_2.Model) : TimerTask() { external override fun run() }
