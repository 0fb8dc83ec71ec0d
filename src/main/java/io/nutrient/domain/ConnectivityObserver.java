package io.nutrient.domain;

import unnamed.mx1;

/**
 * Gives connectivity both as an mx1 value and as an immediate boolean check.
 */
public interface ConnectivityObserver {
    mx1 isConnected();

    boolean isConnectionAvailable();
}
