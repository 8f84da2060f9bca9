/*
 * decrypt never returns: every call throws UnsupportedOperationException, so any caller that
 * reaches it fails instead of getting text.
 */
package app.network.config

/**
 * The bundled network configuration is ciphertext whose key is not part of this source. This build
 * carries no decoder: only development builds read that file, and isDevelopmentBuild is false.
 */
object ConfigCipher {

    fun decrypt(text: String): String =
        throw UnsupportedOperationException("The network configuration cannot be decrypted in this build")
}
