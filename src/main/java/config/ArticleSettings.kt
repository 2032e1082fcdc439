package config

import jsonconfig.JsonSettings
import serialization.Serializers
import settings.SettingsProvider

/**
 * Process-wide settings of the app's backend: which clone and environment it talks to, the
 * settings store and the JSON format of its services. MideZoApp sets them at start-up.
 */
object ArticleSettings {
    enum class Environment { PROD, STAGING }

    /**
     * System property that points every service host at a local server: its value is the port of
     * a server on 127.0.0.1. Unset, the hosts of the config are used.
     */
    const val LOCAL_SERVER_PORT_PROPERTY = "midezo.localServerPort"

    lateinit var config: Clone.Config
    var environment: Environment = Environment.PROD
    lateinit var settingsProvider: SettingsProvider

    /** The JSON format set up by [Serializers.configure]. */
    val json: JsonSettings get() = Serializers.json

    /**
     * The port of the local server the hosts are pointed at, or null when the hosts of the config
     * are used.
     *
     * @throws IllegalArgumentException when the property is set but is no port number.
     */
    fun localServerPort(): Int? {
        val value = System.getProperty(LOCAL_SERVER_PORT_PROPERTY)?.trim()?.takeIf { it.isNotEmpty() }
            ?: return null
        val port = value.toIntOrNull()
        require(port != null && port in 1..65535) { "$LOCAL_SERVER_PORT_PROPERTY is no port: $value" }
        return port
    }
}
