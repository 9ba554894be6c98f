/*
 * Holds one instruction row: a lable and a mutable checked flag.
 */
package com.galdavia.lms.teacher.home.data

data class ShowInstruction (val lable:String,var checked:Boolean)
