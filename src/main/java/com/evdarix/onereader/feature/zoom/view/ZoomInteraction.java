/*
 * Declares an empty interface with no methods, so implementing it adds no obligations.
 */
package com.evdarix.onereader.feature.zoom.view;

public interface ZoomInteraction {
}
