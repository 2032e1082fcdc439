// Stand-in for the Melsadex ad SDK's player settings (config.PlayerConfig, not in the tree): the kind of
// player asked for and the media it plays (its URL and MIME type).
package config

class PlayerConfig(val kind: Int) {
    var url: String? = null
    var mimeType: String? = null
}
