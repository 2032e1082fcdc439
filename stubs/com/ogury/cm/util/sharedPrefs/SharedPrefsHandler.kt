// Stand-in for the Ogury consent manager's shared-preferences handler
// (com.ogury.cm.util.sharedPrefs), which no registry serves.
package com.ogury.cm.util.sharedPrefs

class SharedPrefsHandler
