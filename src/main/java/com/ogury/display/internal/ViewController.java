/*
 * Declares a way to set a listener, a readiness check and a show method.
 */
package com.ogury.display.internal;

public interface ViewController {

    void setListener(ZoomListener controller);

    boolean isReady();
    void show();
}
