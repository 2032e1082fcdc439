// Stand-in for the Melsadex ad SDK's repackaged ExoPlayer extractors factory (extraction.ExtractorsFactory,
// not in the tree): hands on to media3's DefaultExtractorsFactory.
package extraction

import androidx.media3.extractor.DefaultExtractorsFactory

class ExtractorsFactory {
    val media3 = DefaultExtractorsFactory()
}
