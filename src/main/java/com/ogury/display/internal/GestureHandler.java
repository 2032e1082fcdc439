/*
 * Declares one method that takes an action string, a web view and an ad and returns a boolean.
 */
package com.ogury.display.internal;

public interface GestureHandler {


    boolean handle(String action, AdWebView webView, Ad ad);

}
