/*
 * Builds the two-argument functions used by paginated flows. Kind 0 turns a page number and a
 * cache flag into a cached flow of universe blocks, combined with the user's profile. Any other
 * kind checks a flow emission's context element against the collector's context and returns a
 * running count. The count goes up by one for each match and becomes Int.MIN_VALUE when a non-Job
 * element does not match.
 */
package app.callbacks

import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import com.midezo.kmm.logic.user.ProfileEntity
import fr.priralin.kmm.core.cache.CacheFlow
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import strategy.CacheStrategy
import kotlinx.coroutines.Job
import kotlinx.serialization.builtins.ListSerializer
import loaders.UniverseBlocksLoader
import repository.ProfileCatchHandler
import repository.ProfileResultFlow
import repository.UniverseProfileMerge
import repository.UniverseResultMapper

class UniverseCacheFunction2(
    @JvmField val receiver: Any?,
    @JvmField val kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(o1: Any?, o2: Any?): Any? {
        val b = receiver
        return when (kind) {
            // Cached page loader of the current topic's universe blocks
            0 -> {
                val page = o1 as Int
                val isCache = o2 as Boolean
                val vm = b as UniverseViewModel
                // Loading pages needs a topic, so a call made before setTopic throws
                // IllegalStateException.
                val topic = vm.topic.value ?: throw IllegalStateException("Topic is null")
                // A true isCache selects ASYNC_OR_CACHE and a false one CACHE_OR_ASYNC. This
                // strategy is used for page 1 and is also handed to the CacheFlow.
                val cb = if (isCache) CacheStrategy.ASYNC_OR_CACHE else CacheStrategy.CACHE_OR_ASYNC
                val source = vm.universeSource
                val manager = source.universeManager
                val topicId = topic.id
                // The key holds the topic id but not the page number, so every page of one topic
                // uses the same key.
                val builder = manager.cacheManager.builder("LPK_DATA_UniverseManager.KEY_UNIVERSE." + topicId)
                // The UTC instant is taken once, when the flow is built, not each time it is
                // collected.
                val now = java.time.Clock.systemUTC().instant()
                builder.fetcher = UniverseBlocksLoader(now, null, manager, topicId, page, 20, null)
                // Example: page 1 with isCache true uses ASYNC_OR_CACHE, while page 2 always uses
                // JUST_ASYNC.
                builder.cacheStrategy = if (page == 1) cb else CacheStrategy.JUST_ASYNC
                builder.withSerializer(ResultWrapper.PaginatedResult.serializer(ListSerializer(UniverseBlockEntity.serializer())))
                // 24 h
                builder.cacheTtl = 86400000L
                builder.preferCache = false
                val universe = builder.build().map(UniverseResultMapper(page, topic))
                val profile: Flow<ProfileEntity?> = ProfileResultFlow(source.profileManager)
                val catchHandler = ProfileCatchHandler(3, null)
                // Profile errors are caught before combine, so they go to ProfileCatchHandler
                // instead of moving straight into the combined flow.
                val safeProfileFlow = profile.catch(catchHandler)
                val merge = UniverseProfileMerge(3, null)
                // combine emits only once both flows have emitted at least once, then again on
                // each new value from either side, merged by UniverseProfileMerge.
                val combined = combine(universe, safeProfileFlow, merge)
                CacheFlow(combined, cb)
            }
            // Checks that an emission comes from the collecting coroutine
            else -> {
                val count = o1 as Int
                val emittedParent = o2 as CoroutineContext.Element
                // The receiver is the collector's context, and the element with the same key is
                // looked up there for the comparison.
                val key = emittedParent.key
                val expectedParentJob = (b as CoroutineContext)[key]
                // For the Job element, this walks up the emitting job's parents. It stops at the
                // expected job or at a job that is not a ScopeCoroutine (an internal class, matched by name).
                if (key === Job.Key) {
                    val expected = expectedParentJob as Job?
                    var actual: Job? = emittedParent as Job
                    while (actual != null) {
                        if (actual === expected || generateSequence<Class<*>>(actual.javaClass) { it.superclass }
                                .none { it.name == "kotlinx.coroutines.internal.ScopeCoroutine" }) break
                        actual = actual.parent
                    }
                    if (actual !== expected) {
                        throw IllegalStateException(
                            "Flow invariant is violated:\n" +
                                "\t\tEmission from another coroutine is detected.\n" +
                                "\t\tChild of $actual, expected child of $expected.\n" +
                                "\t\tFlowCollector is not thread-safe and concurrent " +
                                "emissions are prohibited.\n" +
                                "\t\tTo mitigate this restriction please use 'channelFlow' " +
                                "builder instead of 'flow'"
                        )
                    }
                    // The count rises only when the collector's context has a Job. With no Job,
                    // the check passes only if the walk reaches null, and the count stays the
                    // same.
                    if (expected != null) {
                        count + 1
                    } else {
                        count
                    }
                } else if (emittedParent !== expectedParentJob) {
                    Int.MIN_VALUE
                } else {
                    count + 1
                }
            }
        }
    }
}
