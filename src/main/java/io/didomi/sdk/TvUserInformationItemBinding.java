/*
 * Binds a user information item: a LinearLayout root holding a description TextView, a title
 * TextView and a divider view. inflate creates the tree and defers to bind. bind looks up the
 * three children in a fixed order and builds the binding only when all of them are found.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TvUserInformationItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView textCtvUserInformationItemDescription;
    public final TextView titleText;
    public final View viewCtvUserInformationItemDivider;

    /**
     * The parameter order is description, title, divider. Title and description share a type, so
     * swapping those two arguments still compiles but binds the wrong text.
     */
    private TvUserInformationItemBinding(LinearLayout rootView, TextView description, TextView titleText, View divider) {
        this.rootView = rootView;
        this.textCtvUserInformationItemDescription = description;
        this.titleText = titleText;
        this.viewCtvUserInformationItemDivider = divider;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TvUserInformationItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.didomi_holder_tv_user_information_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static TvUserInformationItemBinding bind(View view) {
        // id is reassigned before each lookup. For example, with the description found and the
        // title absent, id equals R.id.title_text at the throw, so the message names the title.
        int id = R.id.text_ctv_user_information_item_description;
        TextView description = ViewBindings.findChildViewById(view, id);
        if (description != null) {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = R.id.view_ctv_user_information_item_divider;
                View divider = ViewBindings.findChildViewById(view, id);
                if (divider != null) {
                    return new TvUserInformationItemBinding((LinearLayout) view, description, titleText, divider);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
