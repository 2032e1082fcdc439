// Stand-in for the Google Mobile Ads SDK's VersionInfo (com.google.android.gms.ads), which no
// registry serves: a version as major, minor and micro numbers.
package com.google.android.gms.ads

class VersionInfo(val majorVersion: Int, val minorVersion: Int, val microVersion: Int)
