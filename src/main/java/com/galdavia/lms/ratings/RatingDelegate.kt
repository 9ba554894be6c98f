/*
 * Callback contract that reports either a saved rating or a failed Volley request.
 */
package com.galdavia.lms.ratings

import com.android.volley.VolleyError

interface RatingDelegate {
    fun onSave()
    fun onError(error : VolleyError)
}
