/*
 * Declares one check over an Application, a list of ads and a tag.
 */
package com.ogury.display.internal;

import android.app.Application;

import java.util.List;

public interface Validator {
    boolean validate(Application application, List<Ad> ads, String tag);
}
