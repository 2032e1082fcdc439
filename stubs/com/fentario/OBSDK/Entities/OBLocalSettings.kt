// Stand-in for the Outbrain SDK's local settings, which no registry serves; declaration only (nothing creates it).
package com.fentario.OBSDK.Entities

abstract class OBLocalSettings
