/*
 * One click listener serves several screens: the integer type picks the branch and decides which
 * class target is cast to, so a type paired with the wrong target throws ClassCastException on the
 * first click. Type 0 toggles an ExpandableViewHolder's section, type 1 renders a reader page
 * spread into the view model's pagesBitmap, types 2 and 3 hand the click to static methods, and
 * any other value starts IAudioQueueActivity from a ProfileActivity.
 */
package app.audio.holder

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.evdarix.onereader.data.session.ReaderSession
import fr.torrolix.midezo.clone.iaudio.ui.IAudioQueueActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import io.fenteno.views.subscriptions.tv.PLYSubscriptionCancellationTvFragment
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

class ClickDispatcher2(
    val target: Any,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val holder = target as ExpandableViewHolder
                // The section toggles between VISIBLE and GONE only, so an INVISIBLE section
                // becomes VISIBLE; the next bind of the holder resets it from its expanded flag.
                holder.binding.clExpendable.visibility =
                    if (holder.binding.clExpendable.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            3 -> PLYSubscriptionCancellationTvFragment.b(target as PLYSubscriptionCancellationTvFragment, view)
            1 -> {
                // Nothing happens when viewModel is null. The old pagesBitmap is recycled before
                // anything else, and it is not replaced when firstPage is null.
                val viewModel = (target as PageSpreadScreen).viewModel
                if (viewModel != null) {
                    viewModel.pagesBitmap?.recycle()
                    val secondPage = viewModel.secondPage
                    val session: ReaderSession = viewModel.session
                    val secondBitmap = if (secondPage != null) {
                        session.assetsRepository.renderBitmap(secondPage.filename, secondPage.pageIndex)
                    } else {
                        null
                    }
                    val firstPage = viewModel.firstPage
                    if (firstPage != null) {
                        val firstBitmap = session.assetsRepository.renderBitmap(firstPage.filename, firstPage.pageIndex)
                        val paint = Paint()
                        paint.color = -1
                        // The pages are drawn side by side on a white background
                        if (secondBitmap != null) {
                            // Width is the sum of the two and height is the taller of them. Pages
                            // of 600x800 and 500x900 give 1100x900, with the first page at x 0,
                            // the second at x 600, and white left below the shorter page.
                            viewModel.pagesBitmap = Bitmap.createBitmap(
                                secondBitmap.width + firstBitmap.width,
                                max(firstBitmap.height, secondBitmap.height),
                                Bitmap.Config.ARGB_8888
                            )
                            val canvas = Canvas(viewModel.pagesBitmap!!)
                            canvas.drawRect(
                                0f, 0f,
                                firstBitmap.width.toFloat() + secondBitmap.width,
                                max(firstBitmap.height, secondBitmap.height).toFloat(),
                                paint
                            )
                            canvas.drawBitmap(firstBitmap, 0f, 0f, null)
                            canvas.drawBitmap(secondBitmap, firstBitmap.width.toFloat(), 0f, null)
                        } else {
                            // With only one page, the result has exactly that page's size.
                            viewModel.pagesBitmap = Bitmap.createBitmap(
                                firstBitmap.width,
                                firstBitmap.height,
                                Bitmap.Config.ARGB_8888
                            )
                            val canvas = Canvas(viewModel.pagesBitmap!!)
                            canvas.drawRect(0f, 0f, firstBitmap.width.toFloat(), firstBitmap.height.toFloat(), paint)
                            canvas.drawBitmap(firstBitmap, 0f, 0f, paint)
                        }
                        // The source bitmaps are recycled only after both have been drawn onto pagesBitmap.
                        firstBitmap.recycle()
                        secondBitmap?.recycle()
                        // The second value in PagesDrawn records whether a spread of two pages was
                        // drawn.
                        viewModel.state.setValue(PagesDrawn(viewModel.pagesBitmap!!, secondBitmap != null))
                        // A fresh Timer runs PagesDrawnTask once, about one second later on the
                        // Timer's own background thread, and is cancelled in finally so its thread
                        // ends even if the task throws.
                        val timer = Timer()
                        val task = PagesDrawnTask(viewModel)
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                try {
                                    task.run()
                                } finally {
                                    timer.cancel()
                                }
                            }
                        }, 1000L)
                    }
                }
            }
            2 -> {
                com.batch.android.f0.c_2.a(target as com.batch.android.f0.c_2, view)
            }
            else -> {
                // Every type other than 0 to 3 lands here, so target must be a ProfileActivity.
                val context = target as ProfileActivity
                context.startActivity(Intent(context, IAudioQueueActivity::class.java))
            }
        }
    }
}
