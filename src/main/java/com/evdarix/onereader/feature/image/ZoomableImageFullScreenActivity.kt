package com.evdarix.onereader.feature.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import app.callback.ActionRunnable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import databinding.ActivityZoomableImageBinding
import screen.BaseActivity

/**
 * A picture on the whole screen. The enter transition waits for the picture: once its bitmap is
 * in the zoom view and the view is laid out, the transition starts. Close goes back.
 */
class ZoomableImageFullScreenActivity : BaseActivity() {

    /** The screen's views; null before onCreate. */
    var binding: ActivityZoomableImageBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        postponeEnterTransition()
        val binding = ActivityZoomableImageBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        binding.close.setOnClickListener { onBackPressed() }
        binding.zoomView.contentDescription = intent.getStringExtra(EXTRA_DESCRIPTION)
        val url = intent.getStringExtra(EXTRA_IMAGE_URL) ?: return startPostponedEnterTransition()
        Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = show(resource)
            override fun onLoadFailed(errorDrawable: Drawable?) = startPostponedEnterTransition()
            override fun onLoadCleared(placeholder: Drawable?) = Unit
        })
    }

    private fun show(bitmap: Bitmap) = ActionRunnable(3, this, bitmap).run()

    companion object {
        const val EXTRA_IMAGE_URL = "ZoomableImageFullScreenActivity.EXTRA_IMAGE_URL"
        const val EXTRA_DESCRIPTION = "ZoomableImageFullScreenActivity.EXTRA_DESCRIPTION"

        fun createIntent(context: Context, url: String, description: String?): Intent =
            Intent(context, ZoomableImageFullScreenActivity::class.java)
                .putExtra(EXTRA_IMAGE_URL, url)
                .putExtra(EXTRA_DESCRIPTION, description)
    }
}
