package com.evdarix.onereader.feature.zoom.view

import com.evdarix.onereader.data.product.ArticleBox

/**
 * A zoom view of another version with a listener for tapped article boxes, [articleBoxListener]
 * (MultiTaskRunnable kind 0). Nothing creates it.
 */
abstract class ArticleBoxZoomView { abstract val articleBoxListener: ((ArticleBox) -> Unit)? }
