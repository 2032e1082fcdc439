/*
 * Binds the ply_fragment_subscriptions layout. Its ConstraintLayout root holds a buttonRestore
 * TextView, a FragmentContainerView, an emptyLabel TextView, a RecyclerView and an AndroidX
 * Toolbar. bind resolves the five children by ID in a fixed order and returns a binding only when
 * all of them exist. Otherwise it throws, naming the first missing one.
 */
package io.fenteno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.fenteno.R;

public final class PlyFragmentSubscriptionsBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView buttonRestore;

  public final FragmentContainerView detailFragment;

  public final TextView emptyLabel;

  public final RecyclerView recyclerView;

  /**
   * This is the androidx.appcompat Toolbar, unlike the android.widget Toolbar in the webview
   * binding. The cast in bind requires the layout to use this class under the toolbar ID.
   */
  public final Toolbar toolbar;

  private PlyFragmentSubscriptionsBinding(ConstraintLayout rootView,
      TextView buttonRestore, FragmentContainerView detailFragment,
      TextView emptyLabel, RecyclerView recyclerView, Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonRestore = buttonRestore;
    this.detailFragment = detailFragment;
    this.emptyLabel = emptyLabel;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PlyFragmentSubscriptionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlyFragmentSubscriptionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ply_fragment_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For a layout missing both emptyLabel and toolbar, the break happens at emptyLabel. The
   * exception text then ends with that ID's name, and toolbar is never looked up.
   */
  public static PlyFragmentSubscriptionsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.buttonRestore;
      TextView buttonRestore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonRestore == null) {
        break missingId;
      }

      id = R.id.detailFragment;
      FragmentContainerView detailFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (detailFragment == null) {
        break missingId;
      }

      id = R.id.emptyLabel;
      TextView emptyLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      // Only the view's presence and type are checked here; no adapter or layout manager is set on
      // it.
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All five lookups succeeded at this point, so every field of the returned binding is
      // non-null.
      return new PlyFragmentSubscriptionsBinding((ConstraintLayout) rootView, buttonRestore,
          detailFragment, emptyLabel, recyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
