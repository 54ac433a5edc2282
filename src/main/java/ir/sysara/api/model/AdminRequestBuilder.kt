/*
 * Wraps a list of phone strings into an AdminRequestModel request body.
 */
package ir.sysara.api.model

object AdminRequestBuilder {

    fun create(phones: List<String>) : AdminRequestModel {
        return AdminRequestModel(phones)
    }
}
