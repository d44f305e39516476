/*
 * Pairs a remote method with a GET flag and the stream's own transport state. RemoteMethod holds
 * the method's full name.
 */
package app.io

/** A call of one remote method; it is sent as GET when useGet is set. */
class ClientStream(val method: RemoteMethod) {
    var useGet = false
    val state = TransportState()
}

class RemoteMethod(val fullName: String)
