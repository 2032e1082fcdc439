package box

/** Reads a page's boxes from its box file. */
typealias BoxLoader = reader.boxes.BoxParser
