package com.galdavia.network.model.request;

/**
 * Query or body of the discussion endpoints: the course and batch of a listing or a new thread,
 * the thread of its replies, the reply to delete, and the text of a new thread or reply. A null
 * field is left out.
 */
public class DiscussionRequest {

    private Integer course_id;
    private Integer grade_id;
    private Integer thread_id;
    private Integer reply_id;
    private String title;
    private String message;

    public Integer getCourse_id() {
        return course_id;
    }

    public void setCourse_id(Integer course_id) {
        this.course_id = course_id;
    }

    public Integer getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(Integer grade_id) {
        this.grade_id = grade_id;
    }

    public Integer getThread_id() {
        return thread_id;
    }

    public void setThread_id(Integer thread_id) {
        this.thread_id = thread_id;
    }

    public Integer getReply_id() {
        return reply_id;
    }

    public void setReply_id(Integer reply_id) {
        this.reply_id = reply_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
