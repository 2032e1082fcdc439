// Stand-in for the Outbrain SDK's recommendation entity, which no registry serves; nothing is fetched.
package com.fentario.OBSDK.Entities

interface OBRecommendation
