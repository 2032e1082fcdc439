package com.midezo.kmm.logic.menu

import app.cache.strategy.CachePolicy
import app.html.MissingResultException
import app.menu3.MenuDataSource
import com.midezo.kmm.logic.ResultWrapper
import fr.priralin.kmm.core.cache.CacheFlowProvider
import fr.priralin.kmm.core.cache.CacheManager
import kotlinx.serialization.builtins.ListSerializer
import logging.Logger

class MenuManager internal constructor(
    private val cacheManager: CacheManager,
    private val menuDataSource: MenuDataSource,
) {

	fun getMenu(strategy: CachePolicy): CacheFlowProvider<ResultWrapper.DataResult<List<MenuSectionEntity>>> {
		return cacheManager.buildKey(Key.KEY_MENU)
			.fetcher {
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
			}.strategy(strategy)
			.serializer(ResultWrapper.DataResult.serializer(ListSerializer(MenuSectionEntity.serializer())))
			.build()
	}

	private object Key {
		/**
		 * Changing this key orphans menus cached under the old one.
		 */
		const val KEY_MENU = "LPK_DATA_MenuManager.KEY_MENU"
	}
}
