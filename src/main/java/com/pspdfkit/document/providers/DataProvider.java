package com.pspdfkit.document.providers;

/**
 * A source of PDF data (e.g. an appearance stream). (Written by part API-ANNOT as the type that its
 * lines name; part API-DOC holds its members.)
 */
public interface DataProvider {
}
