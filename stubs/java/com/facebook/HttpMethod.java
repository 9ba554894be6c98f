// Stand-in for the Facebook SDK (com.facebook.HttpMethod); only the values the app uses.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
