/*
 * Declares no members of its own beyond AdEventListener's callbacks.
 */
package adlisteners

interface DefaultAdEventListener : AdEventListener
