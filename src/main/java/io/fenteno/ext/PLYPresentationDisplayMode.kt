package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated

/**
 * @suppress
 * the mode of the presentation
 */
@ExcludeGenerated
enum class PLYPresentationDisplayMode {
    /**
     * Internal enum: only code in this module can refer to these modes.
     */
    DEFAULT,

    PREVIEW
}
