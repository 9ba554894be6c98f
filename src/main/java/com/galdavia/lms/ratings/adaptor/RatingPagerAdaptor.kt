/*
 * Declares an empty class with no members or behaviour.
 */
package com.galdavia.lms.ratings.adaptor

class RatingPagerAdaptor {
    
}
