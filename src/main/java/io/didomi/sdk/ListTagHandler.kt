package io.didomi.sdk

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader
import java.util.Vector

/**
 * Renders ul-tag, ol-tag and li-tag as plain text with bullets or numbers, tab-indented by nesting
 * depth. tagStack and listCounters always grow and shrink together, one entry per open list.
 */
internal class ListTagHandler : Html.TagHandler {

    private val tagStack = Vector<String>()
    private val listCounters = Vector<Int>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when {
            // We have tag for ordered and unordered list
            tag == "ul-tag" || tag == "ol-tag" -> {
                if (opening) {
                    pushTag(tag)
                } else {
                    // Requires a matching opening tag. Without one, both vectors are popped while
                    // empty.
                    closeList(output)
                }
            }
            // Only an opening li-tag writes a prefix; a closing li-tag adds nothing.
            tag == "li-tag" && opening -> {
                handleListItemStart(output)
            }
        }
    }

    private fun pushTag(tag: String) {
        tagStack.insertElementAt(tag, tagStack.size)
        // add another counter for counting order list items
        listCounters.insertElementAt(0, listCounters.size)
    }

    private fun closeList(output: Editable) {
        // add new line after the outermost list
        if (tagStack.size == 1) {
            output.append("\n")
        }
        // remove tag
        tagStack.removeElementAt(tagStack.size - 1)
        // release counter
        listCounters.removeElementAt(listCounters.size - 1)
    }

    private fun handleListItemStart(output: Editable) {
        // A li-tag must sit inside a list. With an empty stack, last() throws.
        if (tagStack.last() == "ul-tag") {
            appendUnorderedItem(output)
        } else if (tagStack.last() == "ol-tag") {
            appendOrderedItem(output)
        }
    }

    private fun appendUnorderedItem(output: Editable) {
        // Add new line if needed
        if (output.isNotEmpty()) {
            output.append("\n")
        }
        // indent by nesting level
        for (i in 1 until listCounters.size) {
            output.append("\t")
        }
        // bullet for unordered list item
        output.append("• ")
    }

    private fun appendOrderedItem(output: Editable) {
        if (output.isNotEmpty()) {
            output.append("\n")
        }
        // indent by nesting level
        for (i in 1 until listCounters.size) {
            output.append("\t")
        }
        // increase value of last counter and use it as number of current order list item
        val lastValue: Int = listCounters.lastElement() + 1
        output.append("$lastValue. ")
        // Replaces the top counter in place with the new value.
        listCounters.removeElementAt(listCounters.size - 1)
        listCounters.insertElementAt(lastValue, listCounters.size)
    }

    companion object
}
