/*
 * Declares no members, and its private constructor blocks instances from outside the class.
 */
package com.ogury.consent_manager;

public final class DidomiResources {

    private DidomiResources() {

    }
}
