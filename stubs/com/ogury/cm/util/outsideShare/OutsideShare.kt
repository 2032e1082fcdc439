// Stand-in for the Ogury consent manager's outside share (com.ogury.cm.util.outsideShare), which no
// registry serves.
package com.ogury.cm.util.outsideShare

class OutsideShare
