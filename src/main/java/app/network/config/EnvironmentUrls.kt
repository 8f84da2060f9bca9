/*
 * toEnvironmentConfig compares current with each environment's name. So a null current picks an
 * environment whose name is null if there is one, and otherwise the first environment; an empty
 * environments list throws NoSuchElementException.
 */
package app.network.config

/**
 * Picks the environment in use out of a BaseConfig and reads its addresses.
 */
object EnvironmentUrls {

    /**
     * The environment named by current; the first one when current names none.
     */
    fun toEnvironmentConfig(config: BaseConfig): EnvironmentConfig =
        config.environments.firstOrNull { it.name == config.current } ?: config.environments.first()

    /**
     * Each getter turns a missing address into an empty string instead of null.
     */
    fun liveBaseUrl(config: EnvironmentConfig) = config.liveBaseUrl.orEmpty()

    fun apiBaseUrl(config: EnvironmentConfig) = config.apiBaseUrl.orEmpty()

    fun baseUrl(config: EnvironmentConfig) = config.baseUrl.orEmpty()

    fun chatSocketUrl(config: EnvironmentConfig) = config.chatSocketUrl.orEmpty()

    fun chatApiUrl(config: EnvironmentConfig) = config.chatApiUrl.orEmpty()

    fun eventTrackingUrl(config: EnvironmentConfig) = config.eventTrackingUrl.orEmpty()
}
