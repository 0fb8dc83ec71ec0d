package com.pspdfkit.configuration.policy;

/** The application's policy for what the SDK's screens may do; set through the initialisation class. */
public abstract class ApplicationPolicy {
}
