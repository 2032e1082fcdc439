/*
 * Layout listener whose onLayoutReady does nothing, with one shared instance in the companion.
 */
package com.ogury.display.internal

internal class NoOpAdLayoutListener : AdLayoutListener {

    companion object {
        val instance = NoOpAdLayoutListener()
    }

    override fun onLayoutReady(adLayout: AdLayout, adController: AdController) {
    }
}
