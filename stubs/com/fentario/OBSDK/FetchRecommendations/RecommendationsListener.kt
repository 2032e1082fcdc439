// Stand-in for the Outbrain SDK's recommendations callback, which no registry serves.
package com.fentario.OBSDK.FetchRecommendations

interface RecommendationsListener
