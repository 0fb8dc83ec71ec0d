package com.pspdfkit.viewer.modules;

import unnamed.SingleValue;

public interface InstantDemoManager {

    /**
     * Returns a single value that emits the demo data fetched from the given url.
     */
    SingleValue getDemoData(String url);

    void setBasicAuthCredentials(String username, String password);
}
