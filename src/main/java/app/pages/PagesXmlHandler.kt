package app.pages

/** Reads an issue's material.xml. */
typealias PagesXmlHandler = app.magazine.xml.IssueXmlHandler
