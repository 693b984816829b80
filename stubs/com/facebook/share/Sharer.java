// Stand-in for the Facebook SDK's Sharer: holds the result type of the share screen, see README.
package com.facebook.share;

public interface Sharer {
    /**
     * Empty here; the SDK's result carries the post id.
     */
    class Result {
    }
}
