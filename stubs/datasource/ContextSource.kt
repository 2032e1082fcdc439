// Stand-in for the Melsadex ad SDK's repackaged ExoPlayer default data source factory (datasource.ContextSource,
// not in the tree): hands on to media3's DefaultDataSource.Factory over the HTTP factory.
package datasource

import android.content.Context
import androidx.media3.datasource.DefaultDataSource

class ContextSource {
    class Factory(val context: Context, val httpFactory: HttpSource.Factory) {
        val media3: DefaultDataSource.Factory
            get() = DefaultDataSource.Factory(context, httpFactory.media3)
    }
}
