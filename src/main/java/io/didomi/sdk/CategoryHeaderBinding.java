/*
 * Reuses PurposeTextsBinding's views as the category header. inflateRoot builds the tree, then the
 * constructor hides the inherited button, so a new header shows only its texts.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/** The category screen's header: the category's name and description. */
public final class CategoryHeaderBinding extends PurposeTextsBinding {
    private CategoryHeaderBinding(android.view.View root) {
        super(root);
        button.setVisibility(android.view.View.GONE);
    }

    public static CategoryHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CategoryHeaderBinding(inflateRoot(inflater, parent, attachToParent));
    }
}
