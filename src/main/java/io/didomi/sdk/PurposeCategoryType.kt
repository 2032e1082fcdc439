/*
 * Kinds of purpose entries: purpose, category, PurposeConsent and PurposeLI.
 */
package io.didomi.sdk

internal enum class PurposeCategoryType { Purpose, Category, PurposeConsent, PurposeLI }
