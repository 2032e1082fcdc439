/*
 * Binds an already inflated notice footer, giving typed access to its agree, disagree and
 * learn-more buttons and the Flow that arranges them. bind only wraps the constructor. The
 * constructor resolves the four IDs through NoticeHeaderBinding.require in field order, so an
 * absent child throws at bind time and names its ID.
 */
package io.didomi.sdk;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.viewbinding.ViewBinding;

/** View binding for didomi_view_notice_footer: the notice's agree, disagree and learn-more buttons. */
public final class NoticeFooterBinding implements ViewBinding {
    private final View rootView;
    public final AppCompatButton buttonNoticeFooterAgree;
    public final AppCompatButton buttonNoticeFooterDisagree;
    public final AppCompatButton buttonNoticeFooterLearnMore;
    /**
     * The Flow is a ConstraintLayout helper and is required like any button; a layout without it
     * fails bind even if every button exists.
     */
    public final Flow flowNoticeFooter;

    private NoticeFooterBinding(View root) {
        rootView = root;
        buttonNoticeFooterAgree = NoticeHeaderBinding.require(root, R.id.button_notice_footer_agree);
        buttonNoticeFooterDisagree = NoticeHeaderBinding.require(root, R.id.button_notice_footer_disagree);
        buttonNoticeFooterLearnMore = NoticeHeaderBinding.require(root, R.id.button_notice_footer_learn_more);
        flowNoticeFooter = NoticeHeaderBinding.require(root, R.id.flow_notice_footer);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static NoticeFooterBinding bind(View root) {
        return new NoticeFooterBinding(root);
    }
}
