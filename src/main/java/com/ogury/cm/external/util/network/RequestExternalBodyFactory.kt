/*
 * Turns an external consent object into the JSON request body string used when setting consent.
 * The single method branches on the concrete consent type. Each branch fills an
 * ExternalRequestBodyBuilder with the app key, the package name, the app version, the same fixed
 * osSDK literal, the consent token and the fields for that type. It then builds it and converts
 * its serialized JSON to a string.
 */
package com.ogury.cm.external.util.network

import android.content.Context
import com.ogury.cm.external.data.ExternalConsentData
import com.ogury.cm.external.data.ExternalConsentDataBoolean
import com.ogury.cm.external.data.ExternalConsentDataTcf
import com.ogury.cm.external.data.ExternalConsentDataTcfV2
import com.ogury.cm.util.applicationVersionName
import com.ogury.cm.util.network.ExternalRequestBodyBuilder

internal class RequestExternalBodyFactory {
    /**
     * The when has no else branch, so it is exhaustive only because ExternalConsentData is sealed;
     * a new subtype needs its own branch here.
     */
    fun buildSetConsentBody(
        context: Context,
        appKey: String,
        externalConsentData: ExternalConsentData,
        consentToken: String
    ): String =
        when (externalConsentData) {
            is ExternalConsentDataTcf -> {
                // This check sits inside the TCF branch because ExternalConsentDataTcfV2 extends
                // ExternalConsentDataTcf and would otherwise take the generic path, dropping its
                // non-IAB vendor ids.
                if (externalConsentData is ExternalConsentDataTcfV2) {
                    // retrievalMethod here equals the V2 method property, because the V2
                    // constructor passes method to the parent.
                    ExternalRequestBodyBuilder(
                        appKey = appKey,
                        osName = "android",
                        appName = context.applicationContext.packageName,
                        osSDK = "3.3.3",
                        applicationVersionName = context.applicationVersionName(),
                        consentToken = consentToken,
                        iabString = externalConsentData.iabString,
                        methodUsed = externalConsentData.retrievalMethod.name,
                        nonIabVendorIdAccepted = externalConsentData.nonIabVendorIdsAccepted,
                    ).build()
                        .serializedJson
                        .toString()
                } else {
                    ExternalRequestBodyBuilder(
                        appKey = appKey,
                        osName = "android",
                        appName = context.applicationContext.packageName,
                        osSDK = "3.3.3",
                        applicationVersionName = context.applicationVersionName(),
                        consentToken = consentToken,
                        iabString = externalConsentData.iabString,
                        methodUsed = externalConsentData.retrievalMethod.name,
                    ).build()
                        .serializedJson
                        .toString()
                }
            }
            is ExternalConsentDataBoolean -> {
                // Boolean consent carries no retrieval method, so MANUAL is always sent as the
                // method used.
                ExternalRequestBodyBuilder(
                    appKey = appKey,
                    osName = "android",
                    appName = context.applicationContext.packageName,
                    osSDK = "3.3.3",
                    applicationVersionName = context.applicationVersionName(),
                    consentToken = consentToken,
                    isOptInUser = externalConsentData.isOptInUser,
                    userConsentOrigin = externalConsentData.userConsentOrigin,
                    methodUsed = "MANUAL",
                ).build()
                    .serializedJson
                    .toString()
            }
        }

}
