/*
 * Answers the app's server addresses and organisation values from one process-wide object. Each
 * getter checks NetworkEnvironment.isDevelopmentBuild on every read and takes the value either
 * from the environment's config through EnvironmentUrls or from a fixed address or string
 * resource. init must run before any getter, since both references are lateinit and reading them
 * earlier throws; the config branch also needs NetworkEnvironment.initialise to have run.
 */
package app.network.config

import android.annotation.SuppressLint
import co.classplus.app.ClassplusApplication
import co.iron.psvql.R

object ServerUrls {

    /**
     * Holds the application object, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var application: ClassplusApplication
    private lateinit var environment: NetworkEnvironment

    val liveBaseUrl
        get() = if (NetworkEnvironment.isDevelopmentBuild(application)) {
            EnvironmentUrls.liveBaseUrl(environment.currentConfig)
        } else {
            "https://live.host.example:4996"
        }

    val apiBaseUrl
        get() = if (NetworkEnvironment.isDevelopmentBuild(application)) {
            EnvironmentUrls.apiBaseUrl(environment.currentConfig)
        } else {
            "https://api.service.example/"
        }

    val baseUrl
        get() = if (NetworkEnvironment.isDevelopmentBuild(application)) {
            EnvironmentUrls.baseUrl(environment.currentConfig)
        } else {
            "https://api.service.example/"
        }

    val chatSocketUrl
        get() = if (NetworkEnvironment.isDevelopmentBuild(application)) {
            EnvironmentUrls.chatSocketUrl(environment.currentConfig)
        } else {
            "https://chatsocket.service.example"
        }

    val chatApiUrl
        get() = if (NetworkEnvironment.isDevelopmentBuild(application)) {
            EnvironmentUrls.chatApiUrl(environment.currentConfig)
        } else {
            "https://chatapi.service.example/"
        }

    /**
     * Unlike the URL getters, the org values come from completeConfig rather than the derived
     * currentConfig.
     */
    val orgCode
        get() = if (NetworkEnvironment.isDevelopmentBuild(application)) {
            environment.completeConfig.orgCode
        } else {
            application.getString(R.string.classplus_org_code)
        }

    val orgId
        get() = if (NetworkEnvironment.isDevelopmentBuild(application)) {
            environment.completeConfig.orgId
        } else {
            application.getString(R.string.classplus_org_id)
        }

    val eventTrackingUrl
        get() = if (NetworkEnvironment.isDevelopmentBuild(application)) {
            EnvironmentUrls.eventTrackingUrl(environment.currentConfig)
        } else {
            "https://track.event.tracker.example/"
        }

    /**
     * A later call replaces both references, so the last registered environment wins.
     */
    fun init(application: ClassplusApplication, environment: NetworkEnvironment) {
        this.application = application
        this.environment = environment
    }
}
