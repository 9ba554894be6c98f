/*
 * Holds one search landing row: a lable and its count.
 */
package com.galdavia.lms.teacher.home.data

data class SearchLandingItem(val lable:String,val count:Int)
