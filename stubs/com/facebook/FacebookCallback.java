// Stand-in for the Facebook SDK's FacebookCallback: the outcomes of a screen, see README.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
