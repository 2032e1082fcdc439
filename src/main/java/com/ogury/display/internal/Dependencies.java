/*
 * Collects the four collaborators, the store, permission guard, device and pending signature, into
 * final fields. Note that the constructor's parameter order puts the permission guard first and
 * differs from the order the fields are declared in.
 */
package com.ogury.display.internal;

import android.os.Bundle;

public final class Dependencies {
    public final AdStore store;
    public final PermissionGuard permissionGuard;
    public final AndroidDevice device;
    public final PendingSignature pendingSignature;

    public Dependencies(PermissionGuard permissionGuard, AdStore store, AndroidDevice device, PendingSignature pendingSignature) {
        DependencyDefaults defaults = DependencyDefaults.INSTANCE;
        Bundle bundle = BundleHolder.bundle;
        this.permissionGuard = permissionGuard;
        this.store = store;
        this.device = device;
        this.pendingSignature = pendingSignature;
    }

}
