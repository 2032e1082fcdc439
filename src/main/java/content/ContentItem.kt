package content

/** A content list's item of another version (RecyclerClickListener's last kind); nothing creates one. */
abstract class ContentItem
