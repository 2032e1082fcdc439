package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import binding.ItemBinding;

/**
 * View binding for didomi_holder_purpose_texts: a text and a button under it. The mobile list's
 * description header (TvDescriptionBinding: description, privacy policy button) and category header
 * (CategoryHeaderBinding: title, description) are this layout.
 */
public class PurposeTextsBinding implements ItemBinding {
    private final View rootView;
    public final TextView description;
    public final Button button;
    public final TextView title;

    PurposeTextsBinding(View root) {
        rootView = root;
        title = NoticeHeaderBinding.require(root, R.id.text_purpose_texts_title);
        description = NoticeHeaderBinding.require(root, R.id.text_purpose_texts_description);
        button = NoticeHeaderBinding.require(root, R.id.button_purpose_texts);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    static View inflateRoot(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.didomi_holder_purpose_texts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return root;
    }
}
