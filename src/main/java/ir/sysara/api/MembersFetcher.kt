package ir.sysara.api

import ir.sysara.api.ApiClient

suspend fun getMembers( admin : Boolean,  roomId : String ) : ArrayList<Members>{
    // Both branches reverse in place, and the admin list is unwrapped from its reply first.
    return if(admin == false){
        ApiClient.instance.getApiService().getRoomUsers(roomId).apply { reverse() }
    }else{
        ApiClient.instance.getApiService().getRoomAdmins(roomId).admins.apply { reverse() }
    }
}
