package com.pspdfkit.viewer.modules;

import io.reactivex.rxjava3.core.Completable;

public interface NewsletterService {

    /**
     * The email comes first here, while CampaignMonitorApi takes listId first.
     */
    Completable registerForNewsletter(String email, String listId);

}
