package parser

/** The box file reader. */
typealias BoxFileReader = boxfile.BoxFileReader
