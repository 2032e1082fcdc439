/*
 * Turns each profile emitted upstream into the list of third-party services that profile may see
 * and passes that list downstream.
 */
package app.profile

import com.midezo.kmm.logic.user.ProfileEntity
import config.AppConfig
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity.ProfileServicesViewModel
import kotlinx.coroutines.flow.FlowCollector
import repository.ServicesRepository
import services.ThirdPartyService

class ServicesFlowCollector<T>(private val collector: FlowCollector<List<ThirdPartyService>>, private val viewModel: ProfileServicesViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // This is an unchecked cast: an upstream value that is not a ProfileEntity or null throws
        // here.
        val profile = value as ProfileEntity?
        viewModel.servicesRepository.value as ServicesRepository
        // The services are read from the config on every emission, so each new profile is filtered
        // against the current list.
        val rawServices = AppConfig.services.value as List<ThirdPartyService>

        // Services of the first type are only listed for subscribers with an active subscription
        val filtered = rawServices.filter { service ->
            when (service.type.ordinal) {
                0 -> {
                    service.subscriberOnly &&
                            profile != null &&
                            profile.isSubscriber() &&
                            (profile.subscription?.isActive == true)
                }

                // Every other type is always shown, whether or not there is a profile.
                1, 2, 3 -> true
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Exactly one filtered list is emitted per upstream value, and it may be empty.
        collector.emit(filtered)
    }
}
