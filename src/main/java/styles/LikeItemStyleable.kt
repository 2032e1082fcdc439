package styles

import fr.torrolix.midezo.clone.R

/** CommentLikeItem's XML attributes: 0 dislike, 1 highlighted, 2 value. */
object LikeItemStyleable {
    val attributes: IntArray get() = R.styleable.CommentLikeItem
}
