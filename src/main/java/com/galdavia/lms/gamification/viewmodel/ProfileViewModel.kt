/*
 * Requests the user profile once per initProfileApi call and passes the LoginResponse or the
 * VolleyError straight to gamificationLiveData or errorMessage. Nothing is cached, and the lazily
 * built mapper is never touched here.
 */
package com.galdavia.lms.gamification.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.VolleyError
import com.galdavia.network.ObjectMapperSingleton
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.UserProfileAPI
import com.galdavia.network.model.response.LoginResponse
import org.codehaus.jackson.map.ObjectMapper

class ProfileViewModel : ViewModel() {
    val gamificationLiveData = MutableLiveData<LoginResponse>()
    val errorMessage = MutableLiveData<VolleyError>()
    private val mapper: ObjectMapper by lazy {
        ObjectMapperSingleton.getInstance().jacksonObjectMapper
    }

    fun initProfileApi() {
        val userProfileAPI = UserProfileAPI.Builder().setTag(this)
            .setListener(object : SMAVolleyListener<LoginResponse> {
                override fun onErrorResponse(e: VolleyError?) {
                    errorMessage.value = e
                }

                override fun onResponse(response: LoginResponse?) {
                    // A null response is forwarded as is, so observers must handle a null value.
                    gamificationLiveData.value = response
                }
            })
            .build()
        userProfileAPI.execute()
    }

}
