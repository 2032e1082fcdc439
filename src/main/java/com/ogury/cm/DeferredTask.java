/*
 * Packs one of two deferred jobs into a Runnable, and the constructor used fixes which job runs.
 * The (Context, String, String) constructor sets kind 0, and run then passes the context and both
 * strings to WebViewGateway$saveParsedConfig$1.save. The downloader constructor sets kind 1, and
 * run then hands the stored bitmap to the stored callback. The three Object fields change meaning
 * with kind, and run casts them to match.
 */
package com.ogury.cm;

import android.content.Context;
import android.graphics.Bitmap;

import tv.melsadex.sdk.utils.imageManager.ImageDownloader;

public final class DeferredTask implements Runnable {
    // 0: save a parsed config, otherwise: hand a downloaded bitmap to its callback
    public final int kind;
    /**
     * Holds the first string for kind 0 and the ImageDownloader for kind 1.
     */
    public final Object first;
    /**
     * Holds the second string for kind 0 and the ImageDownloaderCallback for kind 1.
     */
    public final Object second;
    /**
     * Holds the Context for kind 0 and the Bitmap for kind 1.
     */
    public final Object third;

    public DeferredTask(Context context, String first, String second) {
        this.kind = 0;
        this.first = first;
        this.third = context;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                WebViewGateway$saveParsedConfig$1.save((Context) this.third, (String) this.first, (String) this.second);
                return;
            // Every kind other than 0 lands here, so it must be built by the downloader
            // constructor or the casts fail.
            default:
                ((ImageDownloader.ImageDownloaderCallback) this.second).imageDownloaded((Bitmap) this.third);
                return;
        }
    }

    public DeferredTask(ImageDownloader imageDownloader, ImageDownloader.ImageDownloaderCallback imageDownloaderCallback, Bitmap bitmap) {
        this.kind = 1;
        this.first = imageDownloader;
        this.second = imageDownloaderCallback;
        this.third = bitmap;
    }
}
