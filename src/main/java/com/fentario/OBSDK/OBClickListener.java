package com.fentario.OBSDK;

import com.fentario.OBSDK.Entities.OBRecommendation;

/**
 * User actions on the OBRecommendationsWidget
 */
public interface OBClickListener {

    /**
     * 'recommended by Outbrain' was tapped
     */
    void userTappedOnAboutOutbrain();

    /**
     * ad choices tapped
     */
    void userTappedOnAdChoicesIcon(String adChoicesUrl);

    /**
     * tapped on a recommendation
     */
    void userTappedOnRecommendation(OBRecommendation obRecommendation);

    /**
     * tapped on a video
     */
    void userTappedOnVideo(String videoUrl);
}
