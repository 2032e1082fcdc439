/*
 * Holds an ad's id, ad unit, format, view config and visibility state as final fields that are set
 * once in the constructor. The nested Builder keeps mutable id, adUnit, format and size fields.
 */
package com.ogury.display.internal;

public final class AdData {

    /**
     * Holds the viewConfig constructor argument.
     */
    public final ViewConfig size;

    public final String id;

    public AdData(final String id, String adUnit, final AdFormat format, final ViewConfig viewConfig, final VisibilityState visibilityState) {
        this.size=viewConfig;
        this.format = format;
        this.metadata=visibilityState;
        this.id = id;
        this.adUnit=adUnit;
    }

    public final String adUnit;

    public final AdFormat format;

    /**
     * Holds the visibilityState constructor argument.
     */
    public final VisibilityState metadata;

    public static final class Builder {
        // fields
        public String id;
        public String adUnit;
        public AdFormat format;
        public ViewConfig size;

    }


}
