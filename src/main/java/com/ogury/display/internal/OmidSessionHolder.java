/*
 * Holds an OMID AdSessionContext and AdSessionConfiguration in mutable fields that stay null until
 * they are assigned.
 */
package com.ogury.display.internal;

import com.iab.omid.library.ogury.adsession.AdSessionConfiguration;
import com.iab.omid.library.ogury.adsession.AdSessionContext;

public final class OmidSessionHolder {
    public AdSessionContext context;
    public AdSessionConfiguration configuration;

}
