package tv.melsadex.sdk

import inread.AdInstance

/**
 * Callback interface for InRead ads delivered as an ad model.
 */
interface InReadAdModelListener : InReadAdBaseListener<AdInstance>
