/*
 * Opens the PDF reader screen. The companion's newIntent builds a ReaderSession from the caller's
 * settings, repository, listener and optional search provider, and packs it into the Intent extras
 * through ReaderSessionBinder, together with the key and ratio of a shared cover image. On
 * creation the activity inflates its frame container and runs the license check. On first creation
 * it then hosts a ReaderFragment that receives the cover data. Back presses go to a visible
 * tutorial or summary fragment first. A cancelled child activity ends this one with a
 * connection-error result, and tile resources are released once the activity finishes.
 */
package com.evdarix.onereader.feature

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import base.BaseActivity
import app.topic.binding.FrameContainerBinding
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSessionBinder
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.onereader.repository.ProductRepository
import fr.torrolix.corsematin.R
import license.LicenseChecker
import app.pdf.PdfTileLayer
import app.reader.ReaderFragment
import summary.SummaryFragment
import app.ui.TutorialFragment

class OneReaderActivity : BaseActivity() {
    companion object {
        const val SHARED_ELEMENT_TRANSITION_NAME = "oneReaderImageTransition"
        const val ARTICLE_INDEX = "articleIndex"

        @JvmStatic
        fun newIntent(
            context: Context,
            readerSettings: ReaderSettings,
            productRepository: ProductRepository,
            readerListener: ReaderListener?,
            searchProvider: SearchProvider? = null,
            sharedElementImageUrl: String? = null,
            sharedElementRatio: Float? = null,
        ): Intent {
            val session = ReaderSession(
                context,
                productRepository,
                readerSettings,
                readerListener,
                searchProvider,
            )

            return Intent(context, OneReaderActivity::class.java).apply {
                putExtras(ReaderSessionBinder.from(session))
                // These two extra keys must match the ones read back in onCreate.
                putExtra("readerSharedBitmapKey", sharedElementImageUrl)
                putExtra("readerSharedBitmapRatio", sharedElementRatio)
            }
        }
    }

    lateinit var binding: FrameContainerBinding

    /**
     * Registered as a property initializer so it exists before the activity is started, as the
     * result API requires. Only RESULT_CANCELED is acted on; any other result code is ignored.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultCallback<ActivityResult> { actRes ->
            when (actRes.resultCode) {
                RESULT_CANCELED -> {
                    // Reports a connection error to whoever launched this reader, then closes it.
                    setResult(ReaderState.RESULT_CONNECTION_ERROR)
                    finish()
                }
            }
        }
    )

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.oneReaderContainer)
        // The tutorial is marked as displayed and the press still falls through to the default
        // handling. The summary consumes the press only when dismissWithAnimation returns true.
        if (currentFragment is TutorialFragment) {
            currentFragment.markTutorialDisplayed()
        } else if (currentFragment is SummaryFragment) {
            if (currentFragment.dismissWithAnimation()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.one_reader_activity, null, false)
            ?: throw NullPointerException("rootView")
        val layout = view as FrameLayout
        binding = FrameContainerBinding(0, layout, layout)
        setContentView(binding.root)

        // A failed SDK license check shows a blocking dialog instead of the reader
        try {
            LicenseChecker.verify(this)
        } catch (exception: LicenseChecker.LicenseException) {
            AlertDialog.Builder(this)
                .setTitle("evdaRix PDFReader SDK")
                .setMessage(exception.message)
                .setPositiveButton(android.R.string.ok) { d, w ->
                    d.dismiss()
                    finish()
                }
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_info)
                .show()
            return
        }

        val sharedImageUrl = intent.extras?.getString("readerSharedBitmapKey")
        // When extras exist but the ratio key is absent, getFloat yields 0f rather than null, so
        // the fragment receives 0 as the ratio.
        val sharedRatio = intent.extras?.getFloat("readerSharedBitmapRatio")

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // ReaderFragment, and adding another would stack a duplicate. The enter transition is
        // postponed only in this case.
        if (savedInstanceState == null) {
            postponeEnterTransition()

            val fragment = ReaderFragment().apply {
                coverImageUrl = sharedImageUrl
                coverAspectRatio = sharedRatio
            }

            supportFragmentManager.beginTransaction()
                .add(R.id.oneReaderContainer, fragment, ReaderFragment::class.java.name)
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tiles are released only when the activity is truly ending, so a recreation after a
        // configuration change keeps them.
        if (isFinishing) {
            PdfTileLayer.release(this)
        }
    }
}
