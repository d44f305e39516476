/*
 * Holds a stream's request headers and path, both null until streamReady sets them. lock is a
 * plain object that callers can synchronize on.
 */
package app.io

import app.common.RequestHeaders

/** The transport side of a stream: once ready, it holds the request's headers and path. */
class TransportState {
    val lock = Any()
    var headers: RequestHeaders? = null
    var path: String? = null

    companion object {
        @JvmStatic
        fun streamReady(state: TransportState, headers: RequestHeaders, path: String) {
            state.headers = headers
            state.path = path
        }
    }
}
