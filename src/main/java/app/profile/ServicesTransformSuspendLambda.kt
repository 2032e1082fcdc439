/*
 * Collects the given upstream flow and sends every value through a ServicesFlowCollector, which
 * emits one filtered service list per value to the supplied collector.
 */
package app.profile

import fr.torrolix.midezo.clone.ui.profile.ProfileActivity.ProfileServicesViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import services.ThirdPartyService

class ServicesTransformSuspendLambda<T>(private val servicesFlow: Flow<T>, private val viewModel: ProfileServicesViewModel) {
    suspend fun invoke(collector: FlowCollector<List<ThirdPartyService>>) {
        servicesFlow.collect(ServicesFlowCollector<T>(collector, viewModel))
    }
}
