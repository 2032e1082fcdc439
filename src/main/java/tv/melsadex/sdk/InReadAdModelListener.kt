package tv.melsadex.sdk

import ads.AdInstance

/**
 * Callback interface for InRead ads delivered as an ad model.
 */
interface InReadAdModelListener : InReadAdBaseListener<AdInstance>
