package com.galdavia.lms.overview.OverviewManager;

/**
 * Manager of a course's overview page. The first commit only holds a reference to it (the field of
 * CourseDetailTOCPagerFragment, never assigned or called), so it has no members yet.
 */
public class OverviewManager {
}
