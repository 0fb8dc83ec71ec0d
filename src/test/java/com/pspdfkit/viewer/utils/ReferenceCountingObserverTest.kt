package com.pspdfkit.viewer.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The shared change feed of a file system resource: started by its first subscriber, stopped after its last. */
class ReferenceCountingObserverTest {

    @Test
    fun subscriberTakingTheFirstChangeLeavesAndTheOthersStillGetIt() {
        var stops = 0
        val observer = ReferenceCountingObserver<String>({}, { stops++ })
        val first = observer.observable.take(1).test()
        val other = observer.observable.test()

        observer.onNext("changed")
        first.assertValue("changed").assertComplete()
        other.assertValue("changed")

        other.dispose()
        assertFalse(observer.hasSubscribers)
        assertEquals(1, stops)
    }
}
