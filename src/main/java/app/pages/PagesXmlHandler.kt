package app.pages

/** Reads an issue's material.xml. */
typealias PagesXmlHandler = app.magazine.xml.IssueXmlHandler

/** A page of an issue's material.xml. */
typealias Page2 = app.magazine.xml.PageInfo
