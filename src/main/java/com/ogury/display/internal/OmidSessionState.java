/*
 * session starts null, while each instance creates its own OmidEvents.
 */
package com.ogury.display.internal;

import com.iab.omid.library.ogury.adsession.AdSession;

public final class OmidSessionState {


    public AdSession session;

    public final OmidEvents state = new OmidEvents();

}
