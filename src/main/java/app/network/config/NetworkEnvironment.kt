/*
 * Loads and holds the app's network configuration as a single injected instance. initialise takes
 * a saved JSON file from app-private storage if present, otherwise the bundled raw resource passed
 * through ConfigCipher.decrypt, and derives currentConfig from completeConfig through
 * EnvironmentUrls. saveConfig writes plain JSON that loadSavedConfig reads back without
 * decryption, and deleteConfigFile removes it so the bundled default is used again.
 */
package app.network.config

import android.app.Application
import android.content.Context
import co.classplus.app.ClassplusApplication
import co.iron.psvql.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.StringWriter
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class NetworkEnvironment @Inject constructor(private val appContext: Application) {

    private val fileName = "network_config.txt"
    lateinit var completeConfig: BaseConfig
    lateinit var currentConfig: EnvironmentConfig

    /**
     * Runs after fileName is set but before initialise, so ServerUrls receives this instance while
     * both configs are still unset; the cast throws if the Application is not the app's own
     * subclass.
     */
    init {
        Timber.e("ENV: Object created = $this")
        ServerUrls.init(appContext as ClassplusApplication, this)
    }

    // Deletes the saved configuration file
    fun deleteConfigFile() = appContext.deleteFile(fileName)

    private fun loadDefaultConfig(application: ClassplusApplication): BaseConfig {
        val text = application.resources.openRawResource(R.raw.network_config_default).use { inputStream ->
            val jsonWriter = StringWriter()
            val arr = CharArray(1024)
            val buffer = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            var numberRead: Int
            // Copies the stream in 1024-character chunks until read returns -1; use closes the
            // resource stream afterwards.
            while (buffer.read(arr).also { numberRead = it } != -1) {
                jsonWriter.write(arr, 0, numberRead)
            }
            jsonWriter.toString()
        }
        val config = ConfigCipher.decrypt(text)
        val gson = Gson()
        val decryptedJson = gson.fromJson(config, JsonObject::class.java)
        return gson.fromJson(decryptedJson, BaseConfig::class.java)
    }

    private fun loadSavedConfig(application: ClassplusApplication): BaseConfig? {
        return if (application.fileList().contains(fileName)) {
            val text = application.openFileInput(fileName).bufferedReader().readText()
            Gson().fromJson(text, BaseConfig::class.java)
        } else {
            null
        }
    }

    fun initialise() {
        val application = appContext as ClassplusApplication
        // Once both configs are set, later calls only log, so a config saved afterwards is not
        // picked up by this instance.
        if (this::completeConfig.isInitialized && this::currentConfig.isInitialized) {
            Timber.e("ENV: Already initialised with\n$currentConfig")
        } else {
            completeConfig = loadSavedConfig(application) ?: loadDefaultConfig(application)
            currentConfig = EnvironmentUrls.toEnvironmentConfig(completeConfig)
            Timber.e("ENV: Initialised with\n$currentConfig")
        }
    }

    fun saveConfig(completeConfig: BaseConfig) {
        val fileContents = Gson().toJson(completeConfig)
        // MODE_PRIVATE replaces any earlier file; the in-memory configs stay unchanged.
        appContext.openFileOutput(fileName, Context.MODE_PRIVATE).use {
            it.write(fileContents.toByteArray())
        }
    }

    companion object {
        private val buildVersionParts = arrayOf("170", "1", "1159", "94247")

        // Always false, so ServerUrls uses its fixed values
        fun isDevelopmentBuild(application: Application): Boolean = false
    }
}
