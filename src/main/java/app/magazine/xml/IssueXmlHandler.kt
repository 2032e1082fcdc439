/*
 * Parses an issue description with SAX into issue metadata and a page list. startElement counts
 * every open element name, and the other callbacks test those counts to find where they are. Pages
 * and their image children are read only inside one data element, and text fields only inside one
 * document element. Text for title, pagenumberad and issueyear is buffered in characters and
 * parsed in endElement. endDocument reverses the pages for a reversed direction, so the results
 * are final only after parsing ends.
 */
package app.magazine.xml

import com.evdarix.onereader.data.product.PageDirection
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler
import java.util.Hashtable
import java.util.LinkedHashMap

class IssueXmlHandler : DefaultHandler() {

    var title: String? = null
    var issueYear: Int? = null
    var issueMonth: Int? = null
    var issueDay: Int? = null
    var pageNumberAd: Int? = null
    /**
     * Only a navigation element whose direction is "reverse" sets this, to RIGHT_TO_LEFT. It stays
     * null otherwise.
     */
    var pageDirection: PageDirection? = null

    var currentPage: PageInfo? = null

    val pages = arrayListOf<PageInfo>()
    /**
     * Maps each open element name to its nesting depth. A name is removed when its last instance
     * closes, so a missing key means zero.
     */
    val openElementCounts = Hashtable<String, Int>()
    /**
     * Holds the raw boxes attribute per page id in first-insertion order. A repeated id replaces
     * the value but keeps its original position.
     */
    val mBoxesByPage = LinkedHashMap<Int, String>()
    /**
     * Every startElement clears this buffer, so it holds only the text read after the most recent
     * start tag.
     */
    private val elementText = StringBuilder()

    // How many elements with this name are currently open
    fun openCount(element: String): Int =
        if (openElementCounts.containsKey(element)) openElementCounts[element]!! as Int
        else 0

    override fun startElement(uri: String?, localName: String, qName: String?, attributes: Attributes) {
        // The element is counted before any check below, so openCount(localName) is already 1 for
        // a non-nested element being opened.
        openElementCounts[localName] = (openCount(localName) + 1)
        elementText.setLength(0)

        if (openCount("data") == 1) {
            if (localName == "page") {
                PageInfo(
                    id = attributes.getValue("", "id").toInt(),
                    width = attributes.getValue("", "width").toInt(),
                    height = attributes.getValue("", "height").toInt()
                ).also {
                    currentPage = it
                    val boxes = attributes.getValue("boxes")
                    if (boxes != null) {
                        mBoxesByPage[it.id] = boxes
                    }
                    pages.add(it)
                }
            } else if (currentPage != null && openCount("page") == 1) {
                when (localName) {
                    "thumbnail" -> {
                        currentPage!!.mdPage = attributes.getValue("", "src")
                    }
                    "ldpage" -> {
                        currentPage!!.ldPage = attributes.getValue("", "src")
                    }
                    "hdpage" -> {
                        // A src such as "p12.jpg#3" gives src "p12.jpg" and partCount 3. No '#', a
                        // trailing '#' or "p12.jpg#x" gives partCount 1, the last two through the
                        // NumberFormatException. A missing src throws a NullPointerException.
                        currentPage!!.hdPage = HdPage(
                            src = attributes.getValue("", "src")
                                ?.substringBefore("#") ?: throw NullPointerException("hd Src Page not valid"),
                            partCount = attributes.getValue("", "src")?.let { src ->
                                try {
                                    src.indexOf("#").let {
                                        if (it >= 0) {
                                            src.substring(it + 1, src.length).toInt()
                                        } else {
                                            1
                                        }
                                    }
                                } catch (e: NumberFormatException) {
                                    1
                                }
                            } ?: 1,
                            encrypted = attributes.getValue("", "encrypted")?.let {
                                // Only "1" or "true" mark the page encrypted. Any other value, or
                                // a missing attribute, means false.
                                it == "1" || it == "true"
                            } ?: false
                        )
                    }
                }
            }
        } else if (openCount("document") == 1 && localName == "navigation") {
            if (attributes.getValue("", "direction")?.let {
                    it == "reverse"
                } == true) {
                pageDirection = PageDirection.RIGHT_TO_LEFT
            }
        }
    }

    override fun endElement(uri: String?, localName: String, qName: String?) {
        // This runs before the decrement below, so openCount(localName) is 1 for a non-nested
        // element that is closing. Title is set only while it is still null. The other two must
        // hold integer text, or toInt throws.
        if (openCount("document") == 1 && openCount(localName) == 1) {
            when (localName) {
                "title" -> if (elementText.isNotEmpty()) title = title ?: elementText.toString()
                "pagenumberad" -> if (elementText.isNotBlank()) pageNumberAd = elementText.trim().toString().toInt()
                "issueyear" -> if (elementText.isNotBlank()) issueYear = elementText.trim().toString().toInt()
            }
        }
        if (openElementCounts.containsKey(localName)) {
            if (openElementCounts[localName]!! as Int <= 1) {
                openElementCounts.remove(localName)
            } else {
                openElementCounts[localName] = openElementCounts[localName]!! as Int - 1
            }
        }
    }

    override fun characters(ch: CharArray?, start: Int, length: Int) {
        if (openCount("document") == 1) {
            // SAX may split one text node over several calls. Title, pagenumberad and issueyear
            // chunks are collected and read when the element ends; other fields parse each chunk.
            val bd = String(ch!!).substring(start, start + length)

            if (openCount("title") == 1) {
                // Keeps the first title element's text, so later title elements never overwrite
                // it.
                elementText.append(bd)
            } else if (openCount("pagenumberad") == 1) {
                elementText.append(bd)
            } else if (openCount("issueyear") == 1) {
                elementText.append(bd)
            } else if (openCount("issuemonth") == 1) {
                // Each chunk is parsed on its own. A non-numeric month gives 0, and a non-numeric
                // day gives 1.
                issueMonth = try {
                    bd.toInt()
                } catch (e: NumberFormatException) {
                    0
                }
            } else if (openCount("issueday") == 1) {
                issueDay = try {
                    bd.toInt()
                } catch (e: NumberFormatException) {
                    1
                }
            } else if (openCount("key src") != 1 && openCount("ispreview") == 1) {
                // The preview flag is parsed but not kept
                bd.trim().toIntOrNull()
            }
        }
    }

    override fun endDocument() {
        // The reversal runs once, after all pages are read. For a right-to-left issue, pages 1, 2,
        // 3 become 3, 2, 1, while mBoxesByPage keeps document order.
        if (pageDirection == PageDirection.RIGHT_TO_LEFT) {
            pages.reverse()
        }
    }
}
