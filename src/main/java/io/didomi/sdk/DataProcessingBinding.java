/*
 * View binding for the data processing layout. inflate() builds the view, and bind() looks up its
 * image, label and retention time children in that order and throws on the first one missing, so
 * the public fields are never null.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class DataProcessingBinding implements androidx.viewbinding.ViewBinding {
    public final ImageView image;
    public final TextView label;
    private final ConstraintLayout rootView;
    public final TextView retentionTime;

    private DataProcessingBinding(ConstraintLayout constraintLayout, ImageView imageView, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.image = imageView;
        this.label = textView;
        this.retentionTime = textView2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static DataProcessingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent is used here only for layout parameters. The view is attached below when z is
        // true, and viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.didomi_view_data_processing, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static DataProcessingBinding bind(View view) {
        View findViewById;
        int i = R.id.image_data_processing;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = R.id.text_data_processing_label;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            // i always holds the ID looked up last, so the exception reports the first view that
            // is absent; for example, a view with the image and label but no retention time text
            // reports text_data_processing_retention_time.
            if (textView != null && (findViewById = ViewBindings.findChildViewById(view, i = R.id.text_data_processing_retention_time)) != null) {
                // The root is cast to ConstraintLayout, so binding a view of any other type throws
                // ClassCastException.
                return new DataProcessingBinding((ConstraintLayout) view, imageView, textView, (TextView) findViewById);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
