package com.midezo.kmm.logic.menu

import strategy.CacheStrategy as CachePolicy
import app.html.MissingResultException
import app.menu.MenuDataSource
import com.midezo.kmm.logic.ResultWrapper
import fr.priralin.kmm.core.cache.CacheFlow
import fr.priralin.kmm.core.cache.CacheStore as CacheManager
import kotlinx.serialization.builtins.ListSerializer
import logging.Logger

class MenuManager internal constructor(
    private val cacheManager: CacheManager,
    private val menuDataSource: MenuDataSource,
) {

	fun getMenu(strategy: CachePolicy): CacheFlow<ResultWrapper.DataResult<List<MenuSectionEntity>>> {
		val builder = cacheManager.builder(Key.KEY_MENU)
		builder.fetcher = {
				// A null list, or one where every section was dropped, throws
				// MissingResultException rather than yielding an empty menu.
				menuDataSource.getMenu().toDataResult { dtos ->
					dtos
						?.mapNotNull {
							// A section whose conversion throws is logged and skipped, so one bad
							// entry keeps the rest.
							try {
								it?.toEntity()
							} catch (t: Throwable) {
								Logger.d("Fail to parse menu section (skipped): $it", t)
								null
							}
						}
						?.takeIf { it.isNotEmpty() }
						?: throw MissingResultException("menu")
				}
			}
		builder.cacheStrategy = strategy
		builder.withSerializer(ResultWrapper.DataResult.serializer(ListSerializer(MenuSectionEntity.serializer())))
		@Suppress("UNCHECKED_CAST")
		return CacheFlow(builder.build(), strategy) as CacheFlow<ResultWrapper.DataResult<List<MenuSectionEntity>>>
	}

	private object Key {
		/**
		 * Changing this key orphans menus cached under the old one.
		 */
		const val KEY_MENU = "LPK_DATA_MenuManager.KEY_MENU"
	}
}
