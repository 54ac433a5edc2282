/*
 * Fetches the server config through the shared service; exceptions reach the caller.
 */
package ir.sysara.api

import ir.sysara.model.Config

/**
 * Takes no arguments; the config goes to callers as is.
 */
internal suspend fun getServerConfig(): Config {
    return ApiClient.apiService.getConfig()
}
