package com.evdarix.onereader.feature.zoom.view

import com.evdarix.onereader.data.product.ArticleBox

/** A zoom view of another version with a box-tap listener [t] (MultiTaskRunnable kind 0). Nothing creates it. */
abstract class d_2 { abstract val t: ((ArticleBox) -> Unit)? }
