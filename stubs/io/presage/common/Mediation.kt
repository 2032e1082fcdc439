// Stand-in for the Ogury SDK's Mediation (io.presage.common), which no registry serves: the name and
// version of the mediation that asks for an ad.
package io.presage.common

class Mediation(val name: String, val version: String)
