// Stand-in for the Facebook Audience Network SDK (see Ad): why a banner did not load.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
