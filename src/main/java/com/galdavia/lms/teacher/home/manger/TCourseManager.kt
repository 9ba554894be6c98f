package com.galdavia.lms.teacher.home.manger

import com.galdavia.lms.db.teacher.TCourse

/**
 * Teacher course list. The stored courses come back from TCourseListCacheManager as
 * MyCoursesData.
 */
class TCourseManager {

    /**
     * careers are the courses with batches; courses the others, of which hiddencount more exist
     * beyond the listed ones.
     */
    data class MyCoursesData(
        val careers: List<TCourse>,
        val courses: List<TCourse>,
        val hiddencount: Int
    )
}
