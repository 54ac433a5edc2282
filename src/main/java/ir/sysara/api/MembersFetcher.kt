/*
 * Returns a room's users, or its admins when admin is true, reversed in place; a null admins list
 * throws.
 */
package ir.sysara.api

import ir.sysara.api.ApiClient
import ir.sysara.model.User

suspend fun getMembers( admin : Boolean,  roomId : String ) : ArrayList<User> {
    return if(admin == false){
        ApiClient.apiService.getRoomUsers(roomId).apply { reverse() }
    }else{
        ApiClient.apiService.getRoomAdmins(roomId).admins!!.apply { reverse() }
    }
}
