// Stand-in for the IAB TCF decoder's restriction type as the consent SDK bundles it
// (io.didomi.iabtcf.decoder.v2, not served by any registry): what a publisher restriction does to a
// vendor's purpose.
package io.didomi.iabtcf.decoder.v2

enum class RestrictionType { NOT_ALLOWED, REQUIRE_CONSENT, REQUIRE_LI, UNDEFINED }
