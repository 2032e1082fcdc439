/*
 * Opens the article-by-article reader. newIntent builds a ReaderSession without a search provider
 * and packs it into the Intent extras through ReaderSessionBinder, together with the article
 * position to start at. On first creation the activity hosts an ArticlesReaderFragment that starts
 * at that position, and it saves and restores the position across recreation. Back presses go to a
 * visible summary fragment first, and tile resources are released once the activity finishes.
 */
package com.evdarix.onereader.feature

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import app.articles.ArticlesReaderFragment
import base.BaseActivity
import app.topic.binding.FrameContainerBinding
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSessionBinder
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.ProductRepository
import fr.torrolix.corsematin.R
import app.pdf.PdfTileLayer
import summary.SummaryFragment

class OneReaderArticlesActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun newIntent(
            context: Context,
            readerSettings: ReaderSettings,
            productRepository: ProductRepository,
            readerListener: ReaderListener?,
            currentPosition: Int,
        ): Intent {
            val session = ReaderSession(context, productRepository, readerSettings, readerListener)

            return Intent(context, OneReaderArticlesActivity::class.java).apply {
                putExtras(ReaderSessionBinder.from(session))
                putExtra("currentArticlePosition", currentPosition)
            }
        }
    }

    lateinit var binding: FrameContainerBinding
    /**
     * Set only from the Intent in onCreate or from the saved state, so within this class the saved
     * value always equals the launch position.
     */
    private var currentArticlePosition: Int = 0

    override fun onBackPressed() {
        val summaryFragment = supportFragmentManager.findFragmentById(R.id.oneReaderContainer) as? SummaryFragment
        if (summaryFragment == null || !summaryFragment.dismissWithAnimation()) {
            // If the current fragment is not a SummaryFragment or if the summary
            // fragment did not consume the back press, handle back press normally
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.one_reader_activity, null, false)
            ?: throw NullPointerException("rootView")
        val layout = view as FrameLayout
        binding = FrameContainerBinding(0, layout, layout)
        setContentView(binding.root)

        // A missing key gives 0 from getInt, and missing extras give 0 through the elvis, so the
        // fragment starts at the first position. For example, position 5 in the Intent gives
        // startIndex 5.
        currentArticlePosition = intent.extras?.getInt("currentArticlePosition") ?: 0

        // On recreation the restored fragment keeps its own state, so startIndex is set only for
        // the first instance.
        if (savedInstanceState == null) {
            val fragment = ArticlesReaderFragment().apply {
                startIndex = currentArticlePosition
            }

            supportFragmentManager.beginTransaction()
                .add(R.id.oneReaderContainer, fragment, ArticlesReaderFragment::class.java.name)
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing only when finishing keeps the tiles through a recreation after a configuration
        // change.
        if (isFinishing) {
            PdfTileLayer.release(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("currentArticlePosition", currentArticlePosition)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // onRestoreInstanceState runs after onCreate, so this replaces the value read from the
        // Intent. The 0 default applies only if the key was never saved.
        currentArticlePosition = savedInstanceState.getInt("currentArticlePosition", 0)
    }
}
