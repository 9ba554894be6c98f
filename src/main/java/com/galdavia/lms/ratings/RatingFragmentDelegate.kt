/*
 * Declares the same two callbacks as RatingDelegate under a separate type: a save notice, or a
 * VolleyError.
 */
package com.galdavia.lms.ratings

import com.android.volley.VolleyError

interface RatingFragmentDelegate {
    fun onSave()
    fun onError(error : VolleyError)
}
