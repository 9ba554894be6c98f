package com.galdavia.network.model.response.teacher

/**
 * Course progress of a student whose batch has no assessment plan: one entry per course, each
 * with its modules. msg is the server's note when there is nothing to show.
 */
class CourseContentInfo {
    var msg: String? = null
    var course_info: MutableList<CourseInfo>? = null

    class CourseInfo {
        var course: String? = null
        var expiry: String? = null
        var total_time: String? = null
        var progress: Int = 0
        var modules: MutableList<Modules> = mutableListOf()

        /**
         * status is a CourseStatus value compared ignoring case.
         */
        class Modules {
            var module: String? = null
            var status: String? = null
            var time_spent: String? = null
            var completion_criteria: String? = null
        }
    }
}
