/*
 * Sets progress with animation on, using the two-argument setProgress.
 */
package app.util.callbacks;

import android.widget.ProgressBar;

public final class ProgressBarUtils {
    public static void setProgressSmoothly(ProgressBar progressBar, int i) {
        progressBar.setProgress(i, true);
    }
}
