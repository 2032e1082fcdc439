/*
 * Produces values on demand by kind: the MelodyDisclaimer object serializer, Unit, a list of Coil
 * fetcher factories paired with their types, a value from the application container, the result of
 * PLYPurchasesStorage.a(), and content and audio repositories built from module holder
 * dependencies. Each repository kind constructs a new instance on every call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.article.favorites

import app.di.ModuleHolder
import coil3.fetch.Fetcher
import coil3.util.FetcherServiceLoaderTarget
import com.midezo.kmm.data.audio.AudioRepository
import com.midezo.kmm.logic.article.ArticleBlockEntity
import graph.AppContainer
import io.fenteno.storage.PLYPurchasesStorage
import kotlinx.serialization.internal.ObjectSerializer
import repository.ContentRepository
import kotlin.reflect.KClass

/**
 * Lazy initializers, selected by [kind].
 */
class ServiceSupplier(val kind: Int) : () -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            // This uses the same serial name as the article block serializer, so both describe
            // MelodyDisclaimer the same way.
            0 -> return ObjectSerializer("MELODY_DISCLAIMER", ArticleBlockEntity.MelodyDisclaimer, arrayOf())
            1 -> return Unit
            2 -> {
                // Each element must be a FetcherServiceLoaderTarget, or the cast inside the loop
                // throws.
                val targets = g4.r_2.a.value as List<*>
                val sortedTargets = Rc.q.a0(N3.w_2<Any>(), targets)
                // Keeps only the fetcher targets that provide both a factory and a type
                val fetchers = ArrayList<Pair<Fetcher.Factory<Any>, KClass<Any>>>()
                // The list order is kept; for three targets where one lacks a type, two pairs are
                // returned.
                for (i in 0 until sortedTargets.size) {
                    val target = sortedTargets[i] as FetcherServiceLoaderTarget<Any>
                    val factory = target.factory()
                    var pair: Pair<Fetcher.Factory<Any>, KClass<Any>>? = null
                    if (factory != null) {
                        val type = target.type()
                        if (type != null) {
                            pair = Pair(factory, type)
                        }
                    }
                    if (pair != null) {
                        fetchers.add(pair)
                    }
                }
                return fetchers
            }
            3 -> return AppContainer.instance().secondaryValue
            4 -> return PLYPurchasesStorage.a()
            5 -> return ContentRepository(ModuleHolder.networkService(), ModuleHolder.localStorage())
            else -> return AudioRepository(ModuleHolder.httpClient(), ModuleHolder.json)
        }
    }
}
