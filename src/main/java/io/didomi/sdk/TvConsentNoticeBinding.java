/*
 * Wraps the inflated TV consent notice and exposes nine of its child views as typed fields.
 * inflate builds the view tree and hands it to bind. bind looks up each child by id into a View
 * array and stops at the first one it cannot find. The private constructor then casts each array
 * slot to its field type, so the id array in bind and the slot indexes in the constructor share
 * one fixed order.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Binding for didomi_fragment_tv_consent_notice: the TV notice's texts, logo and buttons. */
public final class TvConsentNoticeBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final TextView textCtvNoticeContent;
    public final TextView textCtvNoticeSelect;
    public final ImageView imageCtvNoticeLogo;
    public final Button buttonCtvNoticeAgree;
    public final Button buttonCtvNoticeRefuse;
    public final Button buttonCtvNoticeContinue;
    public final LinearLayout containerCtvNoticeSecondaryButtons;
    public final Button buttonCtvNoticeDisagree;
    public final Button buttonCtvNoticePartners;

    /**
     * Slot i holds the view found for ids[i] in bind. For example, slot 6 must be the LinearLayout
     * container, so reordering one side without the other throws ClassCastException or binds the
     * wrong view.
     */
    private TvConsentNoticeBinding(ConstraintLayout root, View[] v) {
        this.root = root;
        textCtvNoticeContent = (TextView) v[0];
        textCtvNoticeSelect = (TextView) v[1];
        imageCtvNoticeLogo = (ImageView) v[2];
        buttonCtvNoticeAgree = (Button) v[3];
        buttonCtvNoticeRefuse = (Button) v[4];
        buttonCtvNoticeContinue = (Button) v[5];
        containerCtvNoticeSecondaryButtons = (LinearLayout) v[6];
        buttonCtvNoticeDisagree = (Button) v[7];
        buttonCtvNoticePartners = (Button) v[8];
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static TvConsentNoticeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so the call returns the layout root itself and
        // not the parent; addView below does the attaching and needs a non-null parent.
        View v = inflater.inflate(R.layout.didomi_fragment_tv_consent_notice, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    public static TvConsentNoticeBinding bind(View rootView) {
        int[] ids = {
            R.id.text_ctv_notice_content, R.id.text_ctv_notice_select, R.id.image_ctv_notice_logo,
            R.id.button_ctv_notice_agree, R.id.button_ctv_notice_refuse, R.id.button_ctv_notice_continue,
            R.id.container_ctv_notice_secondary_buttons, R.id.button_ctv_notice_disagree, R.id.button_ctv_notice_partners
        };
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        return new TvConsentNoticeBinding((ConstraintLayout) rootView, views);
    }
}
