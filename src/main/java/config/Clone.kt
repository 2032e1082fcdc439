package config

/**
 * The apps built from this code base. Each clone carries the hosts of its backend per environment.
 */
enum class Clone(val config: Config) {
    CORSE_MATIN(
        Config(
            hosts = mapOf(
                ArticleSettings.Environment.PROD to Hosts(
                    contentHost = "www.newspaper.example",
                    apiHost = "moncompte.newspaper.example",
                ),
            ),
        ),
    );

    /**
     * The hosts of one environment. authToken, when set, is sent as X-AUTH-TOKEN to the content
     * service.
     */
    class Hosts(
        val contentHost: String,
        val apiHost: String,
        val authToken: String? = null,
    )

    class Config(val hosts: Map<ArticleSettings.Environment, Hosts>) {
        /**
         * The user service host of the current environment.
         *
         * @throws IllegalStateException when the config has no host for the current environment.
         */
        fun apiHost(): String = hostsOf(ArticleSettings.environment).apiHost

        fun contentHost(): String = hostsOf(ArticleSettings.environment).contentHost

        private fun hostsOf(environment: ArticleSettings.Environment): Hosts =
            hosts[environment] ?: throw IllegalStateException("No host defined for $environment")
    }
}
