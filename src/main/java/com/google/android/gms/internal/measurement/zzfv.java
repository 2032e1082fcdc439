package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class zzfv extends zzed.zzb{
    private final Activity zzc;
    private final zzed.zzc zzd;

    public zzfv(zzed.zzc owner, Activity activity) {
        this.zzc = activity;
        this.zzd = owner;
        // The base task is bound to the zzed instance that encloses the owner.
        owner.this$0.super();
    }
    @Override
    public final void zza() throws RemoteException {
        // A null from zzed.zza for the owner's enclosing instance makes checkNotNull throw
        // NullPointerException, so the destroy callback is not forwarded.
        Preconditions.checkNotNull(zzed.zza(zzd.this$0)).onActivityDestroyedByScionActivityInfo(zzeb.zza(zzc), zzb);
    }
};
