/*
 * The kinds of content a page box can hold.
 */
package com.evdarix.onereader.data.product

enum class BoxType { ARTICLE, INTERNAL_LINK, MAIL_LINK, LINK, HTML, AUDIO, VIDEO, SLIDESHOW, OTHER }
