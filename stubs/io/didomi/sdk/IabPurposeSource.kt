// Stand-in name: the SDK's IAB purpose source is the tree's LanguagesSource (same members:
// purposes, vendors, special features, translations, languages).
package io.didomi.sdk

internal typealias IabPurposeSource = LanguagesSource
