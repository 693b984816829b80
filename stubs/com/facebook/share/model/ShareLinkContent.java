// Stand-in for the Facebook SDK's ShareLinkContent: a link and a quote, see README.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public class ShareLinkContent extends ShareContent {
    private final String quote;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        quote = builder.quote;
        contentUrl = builder.contentUrl;
    }

    /**
     * Not in the SDK's class: the stub hands content to its share screen as these extras.
     */
    @Override
    public Bundle toExtras() {
        Bundle extras = new Bundle();
        extras.putString("link", contentUrl.toString());
        extras.putString("quote", quote);
        return extras;
    }

    public static class Builder {
        private String quote;
        private Uri contentUrl;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
