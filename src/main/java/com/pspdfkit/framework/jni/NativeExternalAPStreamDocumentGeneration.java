package com.pspdfkit.framework.jni;

/**
 * This class can be subclassed by java code that wants to externally
 * provide appearance streams for annotations.
 */
abstract public class NativeExternalAPStreamDocumentGeneration {

    /**
     * Must return the generator of the document containing the appearance streams for
     * the provided external object name.
     *
     * @param externalObjectName The name of the external object inside the PDF document
     *                           that contains all the appearance streams.
     * @return The generator of the document containing the appearance streams.
     */
    abstract public NativeAPStreamDocumentGenerator getAPStreamDocumentGenerator(String externalObjectName);
}
