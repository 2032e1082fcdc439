// Stand-in for the Melsadex ad SDK's repackaged ExoPlayer HTTP data source factory (datasource.HttpSource,
// not in the tree): hands on to media3's DefaultHttpDataSource.Factory with the user agent set.
package datasource

import androidx.media3.datasource.DefaultHttpDataSource

class HttpSource {
    class Factory {
        var userAgent: String? = null

        val media3: DefaultHttpDataSource.Factory
            get() = DefaultHttpDataSource.Factory().setUserAgent(userAgent)
    }
}
