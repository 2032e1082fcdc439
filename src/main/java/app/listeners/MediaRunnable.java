/*
 * Runnable that performs one of five tasks selected by kind, casting first and second to that
 * task's types. Kind 0 loads an article picture sized to the image view. Kind 2 runs a task and
 * then releases a holder. Kinds 1 and 3 pass their objects to static helpers, and any other kind
 * delivers a player message to its target.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.PlayerMessage;

import com.midezo.kmm.logic.article.ArticleEntity;
import com.midezo.kmm.logic.media.PictureEntity;
import com.ogury.display.internal.ib;

import app.common.ImageLoader;
import BaseViews.AdditionalDataProcessingDetailFragment;
import fr.torrolix.midezo.clone.R;
import io.didomi.sdk.km;

import kotlin.jvm.functions.Function1;

public final class MediaRunnable
        implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public MediaRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                km.d((View)this.first, (io.didomi.sdk.a_2)this.second);
                return;
            }
            case 2: {
                Runnable task = (Runnable)this.second;
                AdditionalDataProcessingDetailFragment.Releasable releasable = (AdditionalDataProcessingDetailFragment.Releasable)this.first;
                // The release sits in finally, so the releasable is freed even when the task
                // throws; the exception still propagates after the release.
                try {
                    task.run();
                } finally {
                    releasable.release();
                }
                return;
            }
            case 1: {
                ib.a((ib)this.first, (Function1)this.second);
                return;
            }
            case 0: {
                PictureEntity picture = ((ArticleEntity)this.second).getPicture();
                ImageView imageView = (ImageView)this.first;
                String url = null;
                // the picture url is only resolved once the view has been measured
                if (picture != null) {
                    int width = imageView.getWidth();
                    int height = imageView.getHeight();
                    // For a 200 by 120 view the url comes from resizedUrl(200, 120); an unmeasured
                    // view or a missing picture leaves it null.
                    if (width > 0 && height > 0) {
                        url = picture.resizedUrl(width, height);
                    }
                }
                ImageLoader.load(imageView, url, R.dimen.feed_picture_corner_radius_small, (Function1) null, null, 122);
                return;
            }
        }
        PlayerMessage message = (PlayerMessage)this.second;
        try {
            // takes the message's lock before delivering it
            synchronized (message) {
                // A canceled message is dropped without calling its target and without being
                // marked processed.
                if (message.isCanceled()) {
                    return;
                }
                try {
                    message.getTarget().handleMessage(message.getType(), message.getPayload());
                } finally {
                    // Marks the message processed in finally, so it is flagged even if
                    // handleMessage throws.
                    message.markAsProcessed(true);
                }
            }
        } catch (ExoPlaybackException e) {
            // An ExoPlaybackException from the target is logged and rethrown unchecked, because
            // run cannot declare checked exceptions.
            Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
            throw new RuntimeException(e);
        }
    }
}
