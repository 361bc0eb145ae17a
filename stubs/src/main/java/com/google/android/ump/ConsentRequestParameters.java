// Stand-in for Google's User Messaging Platform (ads consent): the parameters of a consent update,
// built with no options.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
