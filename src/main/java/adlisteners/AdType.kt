/*
 * Two ad kinds, each carrying a lowercase text label.
 */
package adlisteners

enum class AdType(@JvmField val label: String) {
    INREAD("inread"),
    NATIVE("native"),
}
