/*
 * Deferred task that, when run, reports an activity's save-instance-state event to the object that
 * zzed.zza returns for the owner's enclosing zzed, passing the activity's converted info, the
 * listener and the inherited zzb.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

final class zzft extends zzed.zzb{
    private final Activity zzc;
    private final zzdm zzd;
    private final zzed.zzc zze;

    public zzft(zzed.zzc owner, Activity activity, zzdm listener) {
        this.zzc = activity;
        this.zzd = listener;
        this.zze = owner;
        // The base task is bound to the zzed instance that encloses the owner.
        owner.this$0.super();
    }
    @Override
    public final void zza() throws RemoteException {
        // checkNotNull makes the call throw rather than run against a null target when zzed.zza
        // yields none.
        Preconditions.checkNotNull(zzed.zza(zze.this$0))
                .onActivitySaveInstanceStateByScionActivityInfo(zzeb.zza(zzc), zzd, zzb);
    }
};
