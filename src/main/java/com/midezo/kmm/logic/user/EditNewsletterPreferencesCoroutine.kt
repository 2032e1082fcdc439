/*
 * Updates newsletter opt-ins. It reads the current preferences and builds one edit parameter for
 * each requested type/enabled pair. It then sends the batch, converts the response, caches it and
 * emits it to the collector.
 */
package com.midezo.kmm.logic.user

import com.midezo.kmm.data.profile.NewsletterEditParam
import com.midezo.kmm.logic.ResultWrapper
import datetime.dateFormat
import datetime.format
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.Clock
import kotlinx.datetime.toJavaInstant
import kotlinx.serialization.builtins.ListSerializer

internal class EditNewsletterPreferencesCoroutine(
    private val manager: ProfileManager,
    private val preferences: List<Pair<String, Boolean>>
) {
    suspend operator fun invoke(collector: FlowCollector<ResultWrapper<List<NewsletterPreferenceEntity>>>) {
        val current = manager.profileDataSource.getNewsletterPreferences()
        // A null data list counts as empty, so every requested type then gets a fresh
        // lastActiveDate.
        val list = current.data ?: emptyList()

        val editParams = preferences.map { pref ->
            val dto = list.firstOrNull { it?.type == pref.first }
            NewsletterEditParam(
                type = pref.first,
                enabled = pref.second,
                // Only preferences whose state changes get a new date
                lastActiveDate = if (dto?.active != pref.second) { Clock.System.now()
                    .toJavaInstant()
                    .format(dateFormat.value) } else { null }
            )
        }

        // The response is converted with NewsletterPreferencesConverter, which throws when no
        // valid preference survives.
        val result = manager.profileDataSource.updateNewsletterPreferences(editParams)
            .toDataResult(NewsletterPreferencesConverter)
        // The cache write runs before the emit, so if the write throws, the collector receives
        // nothing.
        manager.cacheManager.writeCacheData(
            "LPK_SESSION_ProfileManager.KEY_NEWSLETTER_PREFS", result,
            ResultWrapper.DataResult.serializer(ListSerializer(NewsletterPreferenceEntity.serializer())))
        collector.emit(result)
    }
}
