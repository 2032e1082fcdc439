package app.audio.holder

import android.graphics.Bitmap
import java.util.TimerTask

/** The drawn pages of PageSpreadScreen's view model and whether two pages were drawn (ClickDispatcher2 kind 1). */
class PagesDrawn(val bitmap: Bitmap, val twoPages: Boolean)

/** The task ClickDispatcher2 kind 1 runs one second after drawing the pages; declaration only. */
class PagesDrawnTask(val viewModel: PageSpreadScreen.Model) : TimerTask() { external override fun run() }
