/*
 * Declares an empty class with no members.
 */
package com.galdavia.lms.base.utils

class KTExtentions
