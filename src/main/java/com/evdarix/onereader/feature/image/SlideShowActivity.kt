package com.evdarix.onereader.feature.image

import androidx.appcompat.app.AppCompatActivity

/** Another version's slideshow screen, as a close click reaches it (`u` is its companion). Nothing in the app starts it. */
abstract class SlideShowActivity : AppCompatActivity() {
    companion object u
}
