// Stand-in for the push SDK's in-app banner view; declaration only (app.runnable.MultiTaskRunnable's last kind).
package com.batch.android

import android.widget.FrameLayout

abstract class BatchBannerView { companion object { @JvmStatic external fun b(target: BatchBannerView, container: FrameLayout) } }
