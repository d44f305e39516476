/*
 * Declares callbacks for a profile install's result code with optional data, and for a
 * compressed-profile diagnostic.
 */
package app.profile

import java.io.Serializable

/** Receives the results and diagnostics of a profile install. */
interface InstallResultCallback {
    fun onResult(resultCode: Int, data: Serializable?)

    fun logCompressed()
}
