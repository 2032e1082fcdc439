// Stand-in for the consent SDK's injection component interface, io.didomi.sdk.DidomiComponent (not
// in the tree): what Didomi.component hands the screens to inject themselves with. Its overloads are
// the tree's ComponentInjector's; DaggerDidomiComponent implements them.
package io.didomi.sdk

internal interface DidomiComponent : ComponentInjector
