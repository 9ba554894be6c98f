/*
 * Holds a path and an acl string as a bean with no defaults, so both stay null until their setters
 * run.
 */
package com.galdavia.network.model.request;

public class GETS3PolicyRequest {
    private String path;
    private String acl;

    public String getAcl() {
        return acl;
    }

    public String getPath() {
        return path;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
