/*
 * Passes the enabled and disabled purposes and vendors of a UserChoicesInfo to the listener,
 * running each set through Rc.q.k0 first.
 */
package io.didomi.sdk

internal fun UserChoicesInfo.applyUserChoicesInfo(userChoicesInfoProvider: Listener){
    userChoicesInfoProvider.setEnabledPurposes(Rc.q.k0(this.getEnabledPurposes()))
    userChoicesInfoProvider.setDisabledPurposes(Rc.q.k0(this.getDisabledPurposes()))
    userChoicesInfoProvider.setEnabledVendors(Rc.q.k0(this.getEnabledVendors()))
    userChoicesInfoProvider.setDisabledVendors(Rc.q.k0(this.getDisabledVendors()))
}
