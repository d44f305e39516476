/*
 * Declares callbacks for progress states and error codes, both given as plain integers.
 */
package app.wrapper

interface ProgressListener {
    fun onProgress(state: Int)

    fun onError(errorCode: Int)
}
