package com.ogury.display.internal;

import kotlin.NoWhenBranchMatchedException;

public final class FormatNames {
    /**
     * Maps by ordinal: the first constant gives "format" and the second gives "sdk". Reordering
     * LoadedSource changes the label.
     */
    public static String toLabel(LoadedSource origin) {
        String label;
        if (origin != null) {
            switch (origin.ordinal()) {
                case 0:
                    label = "format";
                    break;
                case 1:
                    label = "sdk";
                    break;
                default:
                    // Any further constant throws instead of yielding a label.
                    throw new NoWhenBranchMatchedException();
            }
        } else {
            // Null input yields an empty string, not an exception.
            label = "";
        }

        return label;
    }
}
