/*
 * Gives pixel sizes, height then width, for each article image slot; DEFAULT is zero by zero.
 */
package com.evdarix.onereader.data.article

enum class ArticleImageType(var height: Int, var width: Int) {
    DEFAULT(0, 0),
    MINI_SUMMARY(60, 60),
    SUMMARY_SMALL(110, 110),
    SUMMARY_BIG(245, 375);

    /**
     * Changes the shared constant in place and truncates toward zero, so each call scales again;
     * e.g. 60 at density 2.5 becomes 150.
     */
    fun applyDensity(density: Float) {
        this.height = (this.height * density).toInt()
        this.width = (this.width * density).toInt()
    }
}
