package com.galdavia.network.model.request;

import com.galdavia.util.SMAPreference;

/**
 * Query of the blog GET calls: the session, and for BLOG_DETAILS the post's id. GETQueryBuilder
 * skips null fields, so the list call goes out as ?session_id=... only.
 */
public class BlogRequest {

    private String session_id;
    private Long blog_id;

    public BlogRequest() {
        session_id = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
    }

    public String getSession_id() {
        return session_id;
    }

    public Long getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(Long blog_id) {
        this.blog_id = blog_id;
    }
}
