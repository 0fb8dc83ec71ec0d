package com.pspdfkit.viewer.documents.template

import com.pspdfkit.Nutrient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The page templates that new pages are made from: the app's template documents, read from its assets. */
@RunWith(RobolectricTestRunner::class)
class PageTemplateProviderTest {
    @Test
    fun eachTemplateIsAOnePageDocumentWithItsName() {
        val context = RuntimeEnvironment.getApplication()
        Nutrient.initialize(context, null as String?)
        val templates = PageTemplateProvider(context).getTemplates()
        assertEquals(Template.values().map { context.getString(it.templateName) }, templates.map { it.templateName })
        templates.forEach { assertEquals(1, it.sourceDocument.pageCount) }
    }
}
