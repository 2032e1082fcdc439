package app.domain

import com.midezo.kmm.logic.city.CityManager

/** The city search's access to [manager]. */
class CityUseCase(val manager: CityManager)
