package ir.sysara

// Startup hook called from ApplicationLoader.onCreate; currently does nothing.
fun warmUp() {
}
