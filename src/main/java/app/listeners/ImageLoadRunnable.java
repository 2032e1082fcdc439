/*
 * Runnable whose kind selects the work: kind 0 loads a sponsor header's logo into the card image,
 * and any other kind reports second as a network event on the tracker's playback session.
 */
package app.listeners;

import android.media.metrics.NetworkEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.midezo.kmm.logic.media.PictureEntity;
import com.midezo.kmm.logic.universe.UniverseBlockEntity;

import app.common.ImageLoader;
import app.metrics.MetricsTracker;
import app.binding.SponsorHeaderBinding;
import app.universe.UniverseAdapter;

public final class ImageLoadRunnable
        implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ImageLoadRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AppCompatImageView image = ((SponsorHeaderBinding)this.first).sponsorCardImage;
                // Reads the logo through the sponsor header item's entity; the picture may be
                // null, which also leaves the url null.
                PictureEntity logo = ((UniverseBlockEntity.SponsorHeader)((UniverseAdapter.UniverseItem.SponsorHeaderItem)this.second).getEntity()).getSponsor().getPicture();
                String url = null;
                // the picture url is only resolved once the view has been measured
                if (logo != null) {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    // For example, a 300 by 0 image skips resizedUrl, so the load call gets a null
                    // url rather than a zero-sized request.
                    if (width > 0 && height > 0) {
                        url = logo.resizedUrl(width, height);
                    }
                }
                ImageLoader.load(image, url, null, null, null, 126);
                return;
            }
        }
        ((MetricsTracker)this.first).playbackSession.reportNetworkEvent((NetworkEvent)this.second);
    }
}
