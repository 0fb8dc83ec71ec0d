package com.pspdfkit.viewer.modules;

import io.reactivex.rxjava3.core.Completable;

public interface NewsletterService {

    /**
     * Signs up the person with the given name and email; the list id is the implementation's own.
     */
    Completable registerForNewsletter(String name, String email);

}
