package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class zzfu extends zzed.zzb {
    private final Activity zzc;
    private final zzed.zzc zzd;

    public zzfu(zzed.zzc owner, Activity activity) {
        this.zzc = activity;
        this.zzd = owner;
        // The base task is bound to the zzed instance that encloses the owner.
        owner.this$0.super();
    }
    @Override
    public final void zza() throws RemoteException {
        // checkNotNull throws NullPointerException when zzed.zza gives null for the owner's
        // enclosing instance, so the stop callback is not forwarded.
        Preconditions.checkNotNull(zzed.zza(zzd.this$0)).onActivityStoppedByScionActivityInfo(zzeb.zza(zzc), zzb);
    }
};
