/*
 * Parses a property-list XML file into plain Kotlin values. parse builds the DOM, unwraps a plist
 * root, and hands the top element to the recursive value. Every failure reaches the caller as an
 * XmlParseException.
 */
package boxfile

import com.evdarix.reader.boxes.xmlwise.XmlParseException
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * Reads a box file (a property list in XML): dict → Map, array → ArrayList, string → String,
 * real → Double, integer → Int, true/false → Boolean, date → String.
 */
object BoxFileReader {

    @Throws(XmlParseException::class)
    fun parse(path: String): Map<String, Any?> = try {
        val factory = DocumentBuilderFactory.newInstance().apply {
            setFeature("http://apache.org/xml/features/disallow-doctype-decl", false)
            // External DTDs and entities are not loaded and entity references are not expanded, so
            // parsing stays within the file itself.
            setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
            setFeature("http://xml.org/sax/features/external-general-entities", false)
            setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            isExpandEntityReferences = false
        }
        val root = factory.newDocumentBuilder().parse(File(path)).documentElement
        // A plist root is unwrapped to its first element child. An empty plist makes first()
        // throw, which the catch below wraps.
        val top = if (root.tagName == "plist") root.elements().first() else root
        // A top value that is not a dict fails this cast inside the try and is wrapped as well.
        @Suppress("UNCHECKED_CAST")
        value(top) as Map<String, Any?>
    } catch (e: XmlParseException) {
        // Rethrown as it is, so an XmlParseException is not wrapped a second time by the general
        // catch.
        throw e
    } catch (e: Exception) {
        throw XmlParseException("Box file $path could not be read", e)
    }

    private fun value(e: Element): Any? = when (e.tagName) {
        "dict" -> LinkedHashMap<String, Any?>().also { map ->
            val children = e.elements()
            // Dict children alternate key and value, so keys sit at even positions. Children [key
            // a, integer 1, key b] give {a=1, b=null}, and a repeated key keeps its last value.
            var i = 0
            while (i < children.size) {
                map[children[i].textContent] = children.getOrNull(i + 1)?.let(::value)
                i += 2
            }
        }
        "array" -> ArrayList(e.elements().map(::value))
        "real" -> e.textContent.trim().toDouble()
        "integer" -> e.textContent.trim().toInt()
        "true" -> true
        "false" -> false
        else -> e.textContent
    }

    /**
     * Only element children count, so whitespace text nodes and comments between tags are skipped.
     */
    private fun Element.elements(): List<Element> =
        (0 until childNodes.length).mapNotNull { childNodes.item(it) as? Element }
}
