package com.pspdfkit.configuration.policy;

/** The policy that restricts nothing. */
public class DefaultApplicationPolicy extends ApplicationPolicy {
}
