package app.network.config

/**
 * The server addresses of one environment.
 */
data class EnvironmentConfig(
    val name: String?,
    val liveBaseUrl: String?,
    val apiBaseUrl: String?,
    val baseUrl: String?,
    val chatSocketUrl: String?,
    val chatApiUrl: String?,
    val eventTrackingUrl: String?
)
