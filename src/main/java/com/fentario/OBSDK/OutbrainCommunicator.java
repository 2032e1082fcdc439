/*
 * Declares the operations the SDK core offers within its package: fetching recommendations for a
 * request with results reported to a listener, resolving a recommendation's URL, registering with
 * a Context and installation key, and switching test behaviour.
 */
package com.fentario.OBSDK;

import android.content.Context;

import com.fentario.OBSDK.Entities.OBRecommendation;
import com.fentario.OBSDK.FetchRecommendations.OBRequest;
import com.fentario.OBSDK.FetchRecommendations.RecommendationsListener;

/**
 * Package-private, so only classes in com.fentario.OBSDK can implement or call it.
 */
interface OutbrainCommunicator {

    void fetchRecommendations(final OBRequest obRequest, final RecommendationsListener listener);

    String getUrl(final OBRecommendation record);

    void testRTB(boolean enable);

    void setTestMode(boolean isTest);

    void testLocation(String url);

    /**
     * Outbrain's about-us website
     */
    String getOutbrainAboutURL();

    void register(final Context context, final String installationKey);
}
