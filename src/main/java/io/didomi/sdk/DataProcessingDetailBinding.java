/*
 * Typed references to the views of an additional data processing's sheet: the close button,
 * header, scroll view, texts, a nested illustrations binding, a divider and a footer. inflate
 * builds the tree and adds it to parent only on request. The constructor then resolves each view
 * by passing the root and its id to NoticeHeaderBinding.require. Callers read the final fields and
 * getRoot once inflate returns.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import io.didomi.sdk.purpose.mobile.PurposesFooterView;
import io.didomi.sdk.view.mobile.HeaderView;

/** View binding for didomi_fragment_data_processing_detail: an additional data processing's sheet. */
public final class DataProcessingDetailBinding implements ViewBinding {
    private final View rootView;
    public final AppCompatImageButton buttonDataProcessingDetailClose;
    public final HeaderView headerDataProcessingDetail;
    public final ScrollView scrollDataProcessingDetail;
    public final TextView textDataProcessingDetailTitle;
    public final TextView textDataProcessingDetailDescription;
    public final TextView textDataProcessingDetailDescriptionLegal;
    public final PurposeIllustrationsBinding layoutDataProcessingDetailIllustrations;
    public final View viewDataProcessingDetailBottomDivider;
    public final PurposesFooterView footerDataProcessingDetail;

    /**
     * Fields are filled in declaration order, once per binding. A binding is created only through
     * inflate.
     */
    private DataProcessingDetailBinding(View root) {
        rootView = root;
        buttonDataProcessingDetailClose = NoticeHeaderBinding.require(root, R.id.button_data_processing_detail_close);
        headerDataProcessingDetail = NoticeHeaderBinding.require(root, R.id.header_data_processing_detail);
        scrollDataProcessingDetail = NoticeHeaderBinding.require(root, R.id.scroll_data_processing_detail);
        textDataProcessingDetailTitle = NoticeHeaderBinding.require(root, R.id.text_data_processing_detail_title);
        textDataProcessingDetailDescription = NoticeHeaderBinding.require(root, R.id.text_data_processing_detail_description);
        textDataProcessingDetailDescriptionLegal = NoticeHeaderBinding.require(root, R.id.text_data_processing_detail_description_legal);
        // The illustrations block has its own binding. Its container is found first and then
        // passed to PurposeIllustrationsBinding.bind, so this field holds that nested binding
        // rather than a view.
        layoutDataProcessingDetailIllustrations = PurposeIllustrationsBinding.bind(
                NoticeHeaderBinding.require(root, R.id.layout_data_processing_detail_illustrations));
        viewDataProcessingDetailBottomDivider = NoticeHeaderBinding.require(root, R.id.view_data_processing_detail_bottom_divider);
        footerDataProcessingDetail = NoticeHeaderBinding.require(root, R.id.footer_data_processing_detail);
    }

    public static DataProcessingDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so it gets parent's layout params. It is added below
        // only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.didomi_fragment_data_processing_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DataProcessingDetailBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
