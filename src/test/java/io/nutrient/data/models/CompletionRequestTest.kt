/*
 * Serialises two CompletionRequest values to JSON and checks the fields. An empty documents list
 * becomes an empty array, and parameters become a nested object. An agent key appears only when an
 * agent is passed.
 */
package io.nutrient.data.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompletionRequestTest {

    @Test
    fun jsonKeepsEmptyDocumentsAndOmitsAMissingAgent() {
        // Issuer.value(Issuer.HUMAN) is expected to give the string human.
        val json = CompletionRequest("r1", Issuer.value(Issuer.HUMAN), emptyList(), mapOf("input" to "hi"), "c1").toJsonObject()
        assertEquals("human", json.getString("issuer"))
        assertEquals(0, json.getJSONArray("documents").length())
        assertEquals("hi", json.getJSONObject("parameters").getString("input"))
        assertFalse(json.has("agent"))

        val withAgent = CompletionRequest("r2", "ai", listOf(Document("d1")), emptyMap(), "c1", "summary").toJsonObject()
        assertEquals("summary", withAgent.getString("agent"))
        assertEquals("", withAgent.getJSONArray("documents").getJSONObject(0).getString("layerName"))
    }
}
