/*
 * Declares one method that receives a Context and a list of ads.
 */
package com.ogury.display.internal;

import android.content.Context;

import java.util.List;

public interface EventDispatcher {
    void dispatch(Context context, List<Ad> ads);
}
