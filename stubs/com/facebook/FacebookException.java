// Stand-in for the Facebook SDK's FacebookException: a screen's error text, see README.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
