/*
 * Defines a rectangular Box region, typed VIDEO by default, that holds a videoUri alongside its
 * position and size.
 */
package com.evdarix.onereader.data.product

import android.net.Uri

internal data class InternalVideoBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.VIDEO,
    val videoUri: Uri
) : Box(x, y, width, height, type)
