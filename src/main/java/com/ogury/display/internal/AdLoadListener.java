/*
 * Declares a single callback that receives a MraidCommandExecutor result.
 */
package com.ogury.display.internal;

public interface AdLoadListener {

    void onResult(MraidCommandExecutor result);

}
