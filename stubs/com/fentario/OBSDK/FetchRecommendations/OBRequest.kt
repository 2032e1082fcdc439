// Stand-in for the Outbrain SDK's recommendations request, which no registry serves.
package com.fentario.OBSDK.FetchRecommendations

class OBRequest
