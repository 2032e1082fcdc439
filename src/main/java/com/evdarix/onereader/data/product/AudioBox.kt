package com.evdarix.onereader.data.product

import android.net.Uri

/**
 * Represents a rectangle box linked to an audio uri.
 *
 * @param x The x-coordinate of the box in the view, in pixels.
 * @param y The y-coordinate of the box in the view, in pixels.
 * @param width The width of the box in pixels.
 * @param height The height of the box in pixels.
 * @param type The type of the box(optional).
 * @param audioUri The audio's uri.
 */
data class AudioBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.AUDIO,
    val audioUri: Uri
) : Box(x, y, width, height, type)
