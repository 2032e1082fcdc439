/*
 * Supplies fixed string keys for the CCPA notice's consent, title, dismiss and learn-more entries.
 */
package io.didomi.sdk

internal object CcpaNoticeKeys : NoticeKeys {
    override val consentKey = "ccpa_notice_consent"
    override val titleKey = "ccpa_notice_title"
    override val dismissKey = "ccpa_notice_dismiss"
    override val learnMoreKey = "ccpa_notice_learn_more"
}
