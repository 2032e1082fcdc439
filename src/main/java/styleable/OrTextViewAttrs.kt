/*
 * Exposes the OrTextView attribute array as a static field for Java callers.
 */
package styleable

import fr.torrolix.corsematin.R

object OrTextViewAttrs { @JvmField val attrs: IntArray = R.styleable.OrTextView }
