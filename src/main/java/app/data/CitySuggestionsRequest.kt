package app.data

import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.city.CityManager
import com.midezo.kmm.logic.city.CitySuggestionsEntity

/** Another version's city suggestions request (the service has no such endpoint; its body is not in the tree). Nothing creates it. */
class CitySuggestionsRequest(val manager: CityManager, completion: Any?) {
    external operator fun invoke(): ResultWrapper.DataResult<CitySuggestionsEntity>
}
