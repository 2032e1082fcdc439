/*
 * Declares an empty final class with no members; it cannot be subclassed.
 */
package app.metrics;

public final class ReservedMarkerA {
}
