package com.evdarix.reader.boxes.xmlwise

/**
 * Exception thrown when a XML document cannot be parsed.
 */
class XmlParseException
    : Exception {
    /**
     * Constructs a new exception.
     *
     * @param e root cause of this exception
     */
    constructor(e: Exception?) : super(e) {}

    /**
     * Constructs a new exception.
     *
     * @param message custom error message
     * @param e root cause of this exception
     */
    constructor(message: String?, e: Exception?) : super(message, e) {}

    companion object {
        /**
         * Throwable is Serializable, so a fixed serialVersionUID keeps serialized instances of
         * this exception readable after the class changes.
         */
        private const val serialVersionUID = -3246260520113823143L
    }
}
