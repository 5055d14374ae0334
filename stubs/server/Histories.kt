// Part of the backend stand-in (see StubServer.kt).
package stubserver

internal fun historyMethods(s: State): Map<String, Handler> = mapOf()
