// Part of the backend stand-in (see StubServer.kt).
package stubserver

internal fun accountMethods(s: State): Map<String, Handler> = mapOf()
