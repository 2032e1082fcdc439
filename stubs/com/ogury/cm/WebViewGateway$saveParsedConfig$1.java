// Stand-in for the Ogury consent SDK's internal job that saves a parsed config; declaration only, nothing in the app calls it.
package com.ogury.cm;

import android.content.Context;

public final class WebViewGateway$saveParsedConfig$1 {
    public static native void save(Context context, String first, String second);
}
