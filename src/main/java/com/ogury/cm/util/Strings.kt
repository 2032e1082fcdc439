/*
 * Holds fixed developer-facing error and warning messages as compile-time constants in a companion
 * object, so callers use them as Strings.MESSAGE_... without creating an instance. Because they
 * are const val, each use is inlined at compile time.
 */
package com.ogury.cm.util

internal class Strings {
    companion object {
        const val MESSAGE_FOR_ASSET_KEY = "AssetKey is not allowed to be empty."
        const val MESSAGE_GOOGLE_PLAY_CONNECTION_FAILED = "Google Play connection failed"
        const val MESSAGE_INIT_ALREADY_DONE = "SDK initialize is already done."
        const val MESSAGE_INIT_NOT_CALLED = "You must first call initialize method."
        const val MESSAGE_FOR_ASK = "You must first call ask to get config."
        const val MESSAGE_WRONG_TCF_VERSION = "You cannot use method from another TCF version."
        const val MESSAGE_FOR_CHANGE_TCF_ASK_IS_CALLED = "Ask method is already called."
        const val MESSAGE_INIT_NOT_CALLED_FOR_CHANGE_TCF = "Initialization is required before changing TCF version."
        /**
         * The TCF and CCPAF version messages tell developers to use version constants that the
         * text says are declared in OguryChoiceManager. Keep this wording in step if those
         * constants move or are renamed.
         */
        const val MESSAGE_BAD_TCF_VERSION = "Bad TCF version used! Please use one of the declared ones in OguryChoiceManager class."
        const val MESSAGE_BAD_CCPAF_VERSION = "Bad CCPAF version used! Please use one of the declared ones in OguryChoiceManager class."
        const val MESSAGE_BAD_VERSION = "Bad TCF version is passed, you can use one of versions declared in class OguryChoiceManager."
        const val MESSAGE_ERROR_CALL_FROM_MAIN_THREAD = "Cannot be called from the main thread"
        const val MESSAGE_ERROR_STREAM_CLOSE = "Error while closing stream"
        const val MESSAGE_WRONG_USER_CONSENT_ORIGIN = "Wrong userConsentOrigin param. This param cannot be null or empty."

        const val MESSAGE_WRONG_VALUE = "Value that you are trying to check is not valid."
    }
}
