/*
 * Declares one method that returns a boolean for a given Context.
 */
package com.ogury.display.internal;

import android.content.Context;

public interface ContextChecker {
    boolean check(Context context);
}
