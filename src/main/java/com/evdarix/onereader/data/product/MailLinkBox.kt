/*
 * Defines a Box region, typed MAIL_LINK by default, holding optional recipient lists, subject and
 * body.
 */
package com.evdarix.onereader.data.product

/**
 * Only body and type can be changed; the other mail fields are fixed when the box is built.
 */
internal data class MailLinkBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.MAIL_LINK,
    val to: Array<String>?,
    val cc: Array<String>?,
    val bcc: Array<String>?,
    val subject: String?,
    var body: String?
) : Box(x, y, width, height, type)
