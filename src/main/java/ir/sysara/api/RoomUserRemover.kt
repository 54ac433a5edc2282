/*
 * Removes the listed phones from a room as users, or as admins when admin is true, each case
 * building its request body with its own builder.
 */
package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.api.model.AdminRequestBuilder
import ir.sysara.api.model.UserRequestBuilder

suspend fun removeUsersFromRoom(admin : Boolean , roomId : String , phones : List<String>) {
    if(admin == false){
        ApiClient.apiService.removeRoomUser(roomId , UserRequestBuilder.fromPhones(phones))
    }else{
        ApiClient.apiService.removeRoomAdmin(roomId , AdminRequestBuilder.create(phones))
    }
}
