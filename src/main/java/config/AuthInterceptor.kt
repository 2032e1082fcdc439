package config

import okhttp3.Interceptor
import okhttp3.Response
import settings.SettingsProvider

/**
 * Adds the logged-in user's token to every request as "Authorization: Bearer <token>". A request
 * that already names an Authorization header, or a user with no token, goes out unchanged.
 */
class AuthInterceptor(private val settingsProvider: SettingsProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = settingsProvider.userToken
        if (token == null || token.isBlank() || request.header(HEADER) != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header(HEADER, "Bearer $token").build())
    }

    fun hasToken(): Boolean = !settingsProvider.userToken.isNullOrBlank()

    companion object {
        const val HEADER = "Authorization"
    }
}
