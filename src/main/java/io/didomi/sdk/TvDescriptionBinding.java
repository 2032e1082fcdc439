package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/** The mobile purpose list's description header: the preferences' text and the privacy policy button. */
public final class TvDescriptionBinding extends PurposeTextsBinding {
    private TvDescriptionBinding(android.view.View root) {
        super(root);
        title.setVisibility(android.view.View.GONE);
    }

    public static TvDescriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new TvDescriptionBinding(inflateRoot(inflater, parent, attachToParent));
    }
}
