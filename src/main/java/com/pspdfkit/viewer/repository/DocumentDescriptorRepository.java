/*
 * Declares reading every stored DocumentDescriptor and replacing the whole list in one call.
 */
package com.pspdfkit.viewer.repository;

import com.pspdfkit.ui.DocumentDescriptor;

import java.util.List;

public interface DocumentDescriptorRepository {
    List<DocumentDescriptor> getAll();

    void replaceAll(List<? extends DocumentDescriptor> list);
}
