// Stand-in for ML Kit common's obfuscated option builder (zzay) that app.support.ExecutorHooks fills; declaration only.
package com.google.android.gms.internal.mlkit_common

class zzay {
    external fun zza(value: Int): zzay
    external fun zzb(): Any
}
