// Stand-in for Google's mobile ads SDK, which Maven Central does not serve: a request asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
