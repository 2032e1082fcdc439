/*
 * Binds an inflated purpose illustrations block: a header, two example texts and a divider. bind
 * passes the view to the constructor, which resolves all four IDs through
 * NoticeHeaderBinding.require. A layout lacking any one of them, even a single example text, fails
 * at bind.
 */
package io.didomi.sdk;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding for didomi_view_purpose_illustrations: the purpose detail's examples. */
public final class PurposeIllustrationsBinding implements ViewBinding {
    private final View rootView;
    public final TextView textPurposeIllustrationsHeader;
    public final TextView textPurposeIllustration1;
    public final TextView textPurposeIllustration2;
    /**
     * Declared as a plain View, so a view of any type with this ID satisfies the lookup.
     */
    public final View viewPurposeIllustrationsDivider;

    private PurposeIllustrationsBinding(View root) {
        rootView = root;
        textPurposeIllustrationsHeader = NoticeHeaderBinding.require(root, R.id.text_purpose_illustrations_header);
        textPurposeIllustration1 = NoticeHeaderBinding.require(root, R.id.text_purpose_illustration_1);
        textPurposeIllustration2 = NoticeHeaderBinding.require(root, R.id.text_purpose_illustration_2);
        viewPurposeIllustrationsDivider = NoticeHeaderBinding.require(root, R.id.view_purpose_illustrations_divider);
    }

    public static PurposeIllustrationsBinding bind(View root) {
        return new PurposeIllustrationsBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
