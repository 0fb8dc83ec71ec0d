/*
 * Contract for fetching demo connection data from a URL and setting basic-auth credentials.
 */
package com.pspdfkit.viewer.modules;

import io.reactivex.rxjava3.core.Single;

public interface InstantDemoManager {

    Single<InstantDemoData> getDemoData(String url);

    void setBasicAuthCredentials(String username, String password);
}
