package jsonconfig

import kotlinx.serialization.json.Json

/** The JSON format shared by the app's services. */
typealias JsonSettings = Json
