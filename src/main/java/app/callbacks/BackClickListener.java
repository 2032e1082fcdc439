/*
 * Turns a view click into a back press by going through the activity's back dispatcher, so enabled
 * back callbacks handle it first.
 */
package app.callbacks;

import android.view.View;

import fr.torrolix.midezo.clone.ui.universe.UniverseActivity;

public final class BackClickListener implements View.OnClickListener {
    public final UniverseActivity activity;

    public BackClickListener(UniverseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
