package app.network.config

/**
 * The whole network configuration: the org and every environment it can point at, with the one in
 * use named by current.
 */
data class BaseConfig(
    val orgCode: String,
    val orgId: String,
    val current: String?,
    val environments: List<EnvironmentConfig>
)
