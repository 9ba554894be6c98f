/*
 * Holds shared network constants and helpers: cache lifetimes, error codes, the production base
 * address, the choice between that base and one saved in preferences, and Jackson conversions from
 * objects to JSON and from JSON to string lists. The JSON helpers return null instead of throwing
 * when a conversion fails.
 */
package com.galdavia.network;

import android.text.TextUtils;

import com.galdavia.util.IPreferenceConstants;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class APIUtil implements IPreferenceConstants {
    public static final int ERROR_CODE_ACD = 101;
    public static final int ERROR_CODE_MDL_RESET = 271;
    public static final long NO_CACHSE = 0;
    /**
     * Cache lifetimes are in milliseconds: 60000 for one minute, 300000 for five minutes, and
     * 3600000 for an hour.
     */
    public static final long CACHE_ONE_MIN = 1000 * 60 * 1;
    public static final long CACHE_FIVE_MIN = 1000 * 60 * 5;
    public static final long USER_COURSE_CACHE_TTL = 1000 * 60 * 60;
    public static final long OMBOOK_CACHE_TTL = 1000 * 60;


    /**
     * Not final, so it can be reassigned at runtime. getGaldaViaUrl reads it on every call.
     */
    public static String PRODUCTION_URL = "https://www.learning-portal.example";

    public static final String createJsonFromModel(Object requestBody) {
        ObjectMapper mapper = new ObjectMapper();
        String jsonReq = null;
        try {
            // Field visibility ANY lets Jackson write private fields that have no getters.
            mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
            jsonReq = mapper.writeValueAsString(requestBody);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }

        return jsonReq;
    }

    public static String getGaldaViaUrl(){
        return PRODUCTION_URL;
    }

    public static String getRestUrl(){
        // When the PREF_LMS_URL preference is non-empty, it replaces the production base; an empty
        // or missing value falls back to PRODUCTION_URL.
        String prefUrl = SMAAppPreference.getFromPref("PREF_LMS_URL","");
        if(TextUtils.isEmpty(prefUrl)){
            return PRODUCTION_URL;
        } else return prefUrl;
    }

    public static List<String> getListFromString(String list) {
        List<String> items;
        // Null or empty input gives null, not an empty list, so callers must check for null.
        // Example: ["a","b"] yields a list of two strings, while malformed text is logged and also
        // gives null.
        if (TextUtils.isEmpty(list)) {
            return null;
        }

        ObjectMapper mapper = new ObjectMapper();
        try {
            items = mapper.readValue(list, new TypeReference<List<String>>() {
            });
            return items;
        } catch (IOException e) {
            e.printStackTrace();
            SMALog.e(e);
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
        return null;
    }

}
