/*
 * Checks how UrlBuilder turns a host into a service URL. Under PROD the config's hosts come back
 * as https roots. A numeric LOCAL_SERVER_PORT_PROPERTY sends every host to loopback over http on
 * that port, and a port that is not a number is refused. An environment with no configured host
 * throws. The tests share ArticleSettings' static fields and a system property, so reset restores
 * them after each test.
 */
package config

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import urls.UrlBuilder

@RunWith(RobolectricTestRunner::class)
class ServiceUrlsTest {

    @After
    fun reset() {
        // Without clearing the property, the port set by one test would redirect the URLs of every
        // test run after it.
        System.clearProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY)
        ArticleSettings.environment = ArticleSettings.Environment.PROD
    }

    /** The four service URLs, built as MideZoApp builds them. */
    private fun serviceUrls(): List<String> {
        val config = Clone.CORSE_MATIN.config
        // apiHost appears twice so the list holds four URLs. UrlBuilder(null) is given only a
        // host, so each result is just the scheme, the host and a trailing slash.
        return listOf(config.contentHost(), config.apiHost(), config.apiHost(), "render.logora.fr").map {
            UrlBuilder(null).apply { host = it }.build().url
        }
    }

    @Test
    fun prodUrlsUseTheConfigHosts() {
        ArticleSettings.config = Clone.CORSE_MATIN.config
        ArticleSettings.environment = ArticleSettings.Environment.PROD
        assertEquals(
            listOf(
                "https://www.newspaper.example/",
                "https://moncompte.newspaper.example/",
                "https://moncompte.newspaper.example/",
                "https://render.logora.fr/",
            ),
            serviceUrls(),
        )
    }

    @Test
    fun localServerPortPointsEveryServiceAtLoopback() {
        ArticleSettings.config = Clone.CORSE_MATIN.config
        System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, "8123")
        // With port 8123 all four hosts, including the fixed external one, map to the same
        // loopback URL, so the configured host plays no part.
        assertEquals(List(4) { "http://127.0.0.1:8123/" }, serviceUrls())
    }

    @Test(expected = IllegalArgumentException::class)
    fun aPortThatIsNoNumberIsRefused() {
        System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, "example.org")
        // No config is set in this test; a port value that does not parse as a number is enough to
        // make this build throw.
        UrlBuilder(null).apply { host = "www.newspaper.example" }.build()
    }

    @Test(expected = IllegalStateException::class)
    fun noHostForTheEnvironmentThrows() {
        ArticleSettings.environment = ArticleSettings.Environment.STAGING
        // STAGING has no api host in this config, so apiHost throws IllegalStateException instead
        // of returning a value.
        Clone.CORSE_MATIN.config.apiHost()
    }
}
