/*
 * Publishes gamification data to observers through two LiveData fields, taking it either from a
 * cached JSON copy in preferences or from a network call. initGamificationApi serializes each
 * successful response back to JSON and stores it under the same preference key that fetchFromLocal
 * reads, so a later fetchFromLocal restores the last fetched result without a request. Failures
 * from both paths reach observers on errorMessage, with local parse errors wrapped in a
 * VolleyError.
 */
package com.galdavia.lms.gamification.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.VolleyError
import com.galdavia.lms.settings.manager.SettingManager
import com.galdavia.network.ObjectMapperSingleton
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.GamificationAPI
import com.galdavia.network.model.response.GamificationResponse
import com.galdavia.util.SMAAppPreference
import com.galdavia.util.SMAPreference
import org.codehaus.jackson.map.ObjectMapper

class GamificationViewModel : ViewModel() {

    val gamificationLiveData = MutableLiveData<GamificationResponse>()
    val errorMessage = MutableLiveData<VolleyError>()
    private val mapper: ObjectMapper by lazy {
        ObjectMapperSingleton.getInstance().jacksonObjectMapper
    }

    fun fetchFromLocal() {
        try {
            val json = SMAPreference.getFromPref("key_gamification_response", "")
            // Any failure to read or parse the cached JSON lands in the catch below, so observers
            // get an error instead of data.
            gamificationLiveData.value = mapper.readValue(json, GamificationResponse::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            errorMessage.value = VolleyError(e)
        }

    }

    fun initGamificationApi() {
        val gamificationAPI: GamificationAPI = GamificationAPI.Builder().setTag(this)
            .setListener(object : SMAVolleyListener<GamificationResponse> {
                override fun onResponse(response: GamificationResponse?) {
                    val jsonStr = mapper.writeValueAsString(response)
                    // A successful response also clears the profile-refresh flag, before anything
                    // is published.
                    SMAAppPreference.setBooleanInPref("KEY_REFRESH_PROFILE", false)
                    SMAPreference.setInPref("key_gamification_response", jsonStr)
                    response?.let {
                        // The app_gamification_settings value is converted with toInt; if it is
                        // null, the stored setting is left unchanged.
                        it.app_gamification_settings?.toInt()?.let { it1 ->
                            SettingManager.getInstance().setGamificationSetting(
                                it1
                            )
                        }
                    }
                    // Observers are notified only after the cache write, so the cached copy is
                    // already up to date when they react.
                    gamificationLiveData.value = response
                }

                override fun onErrorResponse(error: VolleyError?) {
                    errorMessage.value = error
                }
            }).build()
        gamificationAPI.execute()
    }
}
