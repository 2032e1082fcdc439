/*
 * Binds one device storage disclosure in detail: a ScrollView root holding ten texts (the
 * description, then a title and a value each for name, type, domain and expiration, then a title
 * for purposes) and a LinearLayout container for the purposes. inflate builds the tree, adds it to
 * parent on request and defers to bind. bind looks up the children in declaration order and throws
 * at the first one missing. The constructor only stores what bind found.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

/** Binding for didomi_fragment_device_storage_disclosure: one device storage disclosure in detail. */
public final class DisclosureFragmentBinding implements androidx.viewbinding.ViewBinding {
    private final ScrollView root;
    public final TextView disclosureDescription;
    public final TextView disclosureNameTitle;
    public final TextView disclosureName;
    public final TextView disclosureTypeTitle;
    public final TextView disclosureType;
    public final TextView disclosureDomainTitle;
    public final TextView disclosureDomain;
    public final TextView disclosureExpirationTitle;
    public final TextView disclosureExpiration;
    public final TextView disclosurePurposesTitle;
    public final LinearLayout disclosurePurposes;

    private DisclosureFragmentBinding(ScrollView root, TextView disclosureDescription, TextView disclosureNameTitle, TextView disclosureName, TextView disclosureTypeTitle, TextView disclosureType, TextView disclosureDomainTitle, TextView disclosureDomain, TextView disclosureExpirationTitle, TextView disclosureExpiration, TextView disclosurePurposesTitle, LinearLayout disclosurePurposes) {
        this.root = root;
        this.disclosureDescription = disclosureDescription;
        this.disclosureNameTitle = disclosureNameTitle;
        this.disclosureName = disclosureName;
        this.disclosureTypeTitle = disclosureTypeTitle;
        this.disclosureType = disclosureType;
        this.disclosureDomainTitle = disclosureDomainTitle;
        this.disclosureDomain = disclosureDomain;
        this.disclosureExpirationTitle = disclosureExpirationTitle;
        this.disclosureExpiration = disclosureExpiration;
        this.disclosurePurposesTitle = disclosurePurposesTitle;
        this.disclosurePurposes = disclosurePurposes;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    public static DisclosureFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached to get parent's layout params. It is added only when
        // attachToParent is true, which needs a non-null parent, and bind runs on it either way.
        View view = inflater.inflate(R.layout.didomi_fragment_device_storage_disclosure, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * bind needs all eleven children. It can also wrap a tree inflated elsewhere, as long as that
     * tree uses the same ids and a ScrollView root.
     */
    public static DisclosureFragmentBinding bind(View view) {
        // id is reassigned inline on every lookup, so it always holds the id just searched for. If
        // the domain title is absent, for example, missing is called with
        // R.id.disclosure_domain_title even though every view before it was found.
        int id = 0;
        TextView disclosureDescription = ViewBindings.findChildViewById(view, id = R.id.disclosure_description);
        if (disclosureDescription == null) {
            throw missing(view, id);
        }
        TextView disclosureNameTitle = ViewBindings.findChildViewById(view, id = R.id.disclosure_name_title);
        if (disclosureNameTitle == null) {
            throw missing(view, id);
        }
        TextView disclosureName = ViewBindings.findChildViewById(view, id = R.id.disclosure_name);
        if (disclosureName == null) {
            throw missing(view, id);
        }
        TextView disclosureTypeTitle = ViewBindings.findChildViewById(view, id = R.id.disclosure_type_title);
        if (disclosureTypeTitle == null) {
            throw missing(view, id);
        }
        TextView disclosureType = ViewBindings.findChildViewById(view, id = R.id.disclosure_type);
        if (disclosureType == null) {
            throw missing(view, id);
        }
        TextView disclosureDomainTitle = ViewBindings.findChildViewById(view, id = R.id.disclosure_domain_title);
        if (disclosureDomainTitle == null) {
            throw missing(view, id);
        }
        TextView disclosureDomain = ViewBindings.findChildViewById(view, id = R.id.disclosure_domain);
        if (disclosureDomain == null) {
            throw missing(view, id);
        }
        TextView disclosureExpirationTitle = ViewBindings.findChildViewById(view, id = R.id.disclosure_expiration_title);
        if (disclosureExpirationTitle == null) {
            throw missing(view, id);
        }
        TextView disclosureExpiration = ViewBindings.findChildViewById(view, id = R.id.disclosure_expiration);
        if (disclosureExpiration == null) {
            throw missing(view, id);
        }
        TextView disclosurePurposesTitle = ViewBindings.findChildViewById(view, id = R.id.disclosure_purposes_title);
        if (disclosurePurposesTitle == null) {
            throw missing(view, id);
        }
        // Unlike the ten TextViews above it, the purposes entry is a LinearLayout container, so
        // its lookup is typed to match.
        LinearLayout disclosurePurposes = ViewBindings.findChildViewById(view, id = R.id.disclosure_purposes);
        if (disclosurePurposes == null) {
            throw missing(view, id);
        }
        // This line is reached only when all eleven lookups succeeded. The cast needs the layout's
        // root to be a ScrollView.
        return new DisclosureFragmentBinding((ScrollView) view, disclosureDescription, disclosureNameTitle, disclosureName, disclosureTypeTitle, disclosureType, disclosureDomainTitle, disclosureDomain, disclosureExpirationTitle, disclosureExpiration, disclosurePurposesTitle, disclosurePurposes);
    }

    /**
     * The exception is returned rather than thrown, so each caller's throw missing(...) ends its
     * branch as far as the compiler can see. getResourceName throws if the id names no resource.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
