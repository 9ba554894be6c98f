/*
 * Base class of the response models. It holds the status, error code, error description and
 * message that every response carries, plus a cached-response flag and a response time. It extends
 * SimpleObservable parameterised on itself, and is Serializable so that subclasses inherit
 * serializability.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ValueObject extends SimpleObservable<ValueObject> implements Serializable {

    private int status;
    /**
     * Protected, unlike status, so subclasses can read these fields directly without going through
     * the getters.
     */
    protected int error_code;
    protected String error_description;
    protected String msg;
    /**
     * Through the names isCachedResponse/setCachedResponse and getResponseTime/setResponseTime,
     * these two become bean properties named cachedResponse and responseTime, not the field names.
     */
    private boolean isCachedResponse;

    private long mResponseTime;

    public boolean isCachedResponse() {
        return isCachedResponse;
    }

    public void setCachedResponse(boolean cachedResponse) {
        isCachedResponse = cachedResponse;
    }

    public long getResponseTime() {
        return mResponseTime;
    }

    public void setResponseTime(long responseTime) {
        mResponseTime = responseTime;
    }

    public ValueObject() {
        super();
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
