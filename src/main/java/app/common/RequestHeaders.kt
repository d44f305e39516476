package app.common

/** The headers a request starts with, by name. */
class RequestHeaders : LinkedHashMap<String, String>()
