// Stand-in for the consent SDK's io.didomi.sdk.ParametersHolder (not in the tree): the injection
// module that hands the component the objects given at initialisation.
package io.didomi.sdk

internal class ParametersHolder(
    val parameters: DidomiInitializeParameters,
    val userAgentRepository: UserAgentRepository,
    val userStateHolder: UserStateHolder,
    val localPropertiesRepository: LocalPropertiesRepository
)
