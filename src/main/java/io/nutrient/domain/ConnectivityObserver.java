package io.nutrient.domain;

import kotlinx.coroutines.flow.Flow;

/**
 * Gives connectivity both as a Flow and as an immediate boolean check.
 */
public interface ConnectivityObserver {
    Flow<Boolean> isConnected();

    boolean isConnectionAvailable();
}
