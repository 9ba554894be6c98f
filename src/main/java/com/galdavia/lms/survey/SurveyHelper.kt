/*
 * Declares `SurveyHelper`, a class with no members or behavior.
 */
package com.galdavia.lms.survey

class SurveyHelper
