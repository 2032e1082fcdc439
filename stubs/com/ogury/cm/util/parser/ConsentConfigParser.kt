// Stand-in for the Ogury consent manager's config parser and response status
// (com.ogury.cm.util.parser), which no registry serves.
package com.ogury.cm.util.parser

class ConsentConfigParser

class ResponseStatus(val status: Boolean)
