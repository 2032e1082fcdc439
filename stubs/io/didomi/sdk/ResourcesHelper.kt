// Stand-in name: the SDK's ResourcesHelper is the tree's ResourceHelper (resources, colours,
// localized strings, tablet check).
package io.didomi.sdk

internal typealias ResourcesHelper = ResourceHelper
