package cities

import rest.RestClient

/**
 * The cities of the content service, which CityManager is built with. CityManager reads none of
 * it yet: its city search comes with the city screen.
 */
class CityDataSource(private val contentClient: RestClient)
