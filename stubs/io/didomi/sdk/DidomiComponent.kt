// Stand-in for the consent SDK's injection component interface, io.didomi.sdk.DidomiComponent (not
// in the tree): what Didomi.component hands the screens to inject themselves with. It extends the
// tree's ComponentInjector once that builds (the lead's join); until then it names the overloads of
// the views that are built.
package io.didomi.sdk

import io.didomi.sdk.view.mobile.DidomiToggle

internal interface DidomiComponent {
    fun inject(toggle: DidomiToggle)
    fun inject(view: BulletItemView)
}
