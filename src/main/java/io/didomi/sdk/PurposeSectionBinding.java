/*
 * Binds one choice block of the purpose detail screen: its toggle, description, button and
 * divider. bind hands the view to the constructor, which resolves each ID through
 * NoticeHeaderBinding.require in field order and throws on the first absent one. There is no
 * inflate, so the block must already be part of an inflated layout.
 */
package io.didomi.sdk;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.didomi.sdk.view.mobile.DidomiToggle;

/** View binding for didomi_view_purpose_section: a choice (consent or legitimate interest) of the purpose detail. */
public final class PurposeSectionBinding implements ViewBinding {
    private final View rootView;
    public final DidomiToggle toggle;
    public final TextView descriptionText;
    public final Button button;
    /**
     * The field name and the ID differ: viewPurposeChoiceDivider is looked up by
     * view_purpose_section_divider.
     */
    public final View viewPurposeChoiceDivider;

    private PurposeSectionBinding(View root) {
        rootView = root;
        toggle = NoticeHeaderBinding.require(root, R.id.toggle_purpose_section);
        descriptionText = NoticeHeaderBinding.require(root, R.id.text_purpose_section_description);
        button = NoticeHeaderBinding.require(root, R.id.button_purpose_section);
        viewPurposeChoiceDivider = NoticeHeaderBinding.require(root, R.id.view_purpose_section_divider);
    }

    public static PurposeSectionBinding bind(View root) {
        return new PurposeSectionBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
