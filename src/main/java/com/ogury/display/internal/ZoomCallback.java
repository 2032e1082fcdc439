/*
 * Declares callbacks for collapse, expand, hide, show and resize, plus messages, closable and
 * visible flags.
 */
package com.ogury.display.internal;

public interface ZoomCallback {
    void onCollapse();
    void onMessage(String action);
    void onExpand();
    void onHide();
    void onResize(ResizeProps action);
    void onShow();
    void setClosable(boolean closable);
    void setVisible(boolean mraidState);
}
