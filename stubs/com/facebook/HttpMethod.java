// Stand-in for the Facebook SDK's HttpMethod: the Graph request methods, see README.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET here; the SDK also has POST and DELETE.
     */
    GET
}
