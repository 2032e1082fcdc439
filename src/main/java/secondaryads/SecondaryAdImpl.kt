package secondaryads

import app.advertising.Ad

/**
 * A Melsadex in-read ad for one in-content slot.
 */
class SecondaryAdImpl : Ad
