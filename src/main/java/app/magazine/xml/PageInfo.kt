package app.magazine.xml

/** A page of an issue (material.xml): its size and its images and PDF. */
class PageInfo(val id: Int, val width: Int, val height: Int) {
    /** The thumbnail's file. */
    var mdPage: String? = null
    /** The low-definition image's file. */
    var ldPage: String? = null
    var hdPage: HdPage? = null
}

/** A page's PDF: the file, the page inside it (from "file.pdf#3"), and whether it is encrypted. */
data class HdPage(val src: String, val partCount: Int, val encrypted: Boolean)
