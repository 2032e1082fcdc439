/*
 * Collects the home topics flow into a TopicsUpdateCollector for the fragment, and suspends until
 * that flow completes.
 */
package app.callbacks

import app.di.factory.HomeDependencies
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment

suspend fun prepareFromIndexSuspend(fragment: UniverseFragment) {
    (fragment.homeDependencies.value as HomeDependencies).topicsManager.topics
        .collect(TopicsUpdateCollector(fragment))
}
