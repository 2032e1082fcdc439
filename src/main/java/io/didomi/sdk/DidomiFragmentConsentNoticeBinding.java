/*
 * Typed references to the consent notice's content views: the vendor link button, logo, scroll
 * view, title and content texts. It also holds four ViewStubs for the header and the footer, in
 * plain and dark forms. inflate builds the tree and adds it to parent on request. The constructor
 * then casts the root and resolves each view by passing the root and its id to
 * NoticeHeaderBinding.require.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

/** View binding for didomi_fragment_consent_notice: the notice's content between its header and footer stubs. */
public final class DidomiFragmentConsentNoticeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final AppCompatButton buttonNoticeVendorLink;
    public final ImageView imageNoticeLogo;
    public final ScrollView scrollNotice;
    public final TextView textNoticeContent;
    public final TextView textNoticeTitle;
    public final ViewStub viewStubNoticeFooter;
    public final ViewStub viewStubNoticeFooterDark;
    public final ViewStub viewStubNoticeHeader;
    public final ViewStub viewStubNoticeHeaderDark;

    private DidomiFragmentConsentNoticeBinding(View root) {
        // The cast needs the layout's root to be a LinearLayout, which getRoot's return type
        // promises.
        rootView = (LinearLayout) root;
        buttonNoticeVendorLink = NoticeHeaderBinding.require(root, R.id.button_notice_vendor_link);
        imageNoticeLogo = NoticeHeaderBinding.require(root, R.id.image_notice_logo);
        scrollNotice = NoticeHeaderBinding.require(root, R.id.scroll_notice);
        textNoticeContent = NoticeHeaderBinding.require(root, R.id.text_notice_content);
        textNoticeTitle = NoticeHeaderBinding.require(root, R.id.text_notice_title);
        // The header and footer each come as a plain and a dark stub, and the screen can inflate
        // whichever it needs. A ViewStub is replaced in the tree once inflated, so these fields
        // keep pointing at the stubs, not at what replaces them.
        viewStubNoticeFooter = NoticeHeaderBinding.require(root, R.id.view_stub_notice_footer);
        viewStubNoticeFooterDark = NoticeHeaderBinding.require(root, R.id.view_stub_notice_footer_dark);
        viewStubNoticeHeader = NoticeHeaderBinding.require(root, R.id.view_stub_notice_header);
        viewStubNoticeHeaderDark = NoticeHeaderBinding.require(root, R.id.view_stub_notice_header_dark);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DidomiFragmentConsentNoticeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached to get parent's layout params. It is added only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.didomi_fragment_consent_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DidomiFragmentConsentNoticeBinding(root);
    }
}
