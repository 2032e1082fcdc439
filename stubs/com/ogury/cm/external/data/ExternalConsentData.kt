// Stand-in for the Ogury consent manager's external consent data base and retrieval method
// (com.ogury.cm.external.data), which no registry serves. Sealed: its kinds are the Boolean and TCF
// data classes of this package.
package com.ogury.cm.external.data

sealed class ExternalConsentData

enum class RetrievalMethod { UNKNOWN }
