/*
 * Callback receiving a clicked toolbar item's id; returns a boolean.
 */
package com.pspdfkit.listeners;

public interface OnToolbarItemClickListener {
    boolean onToolbarItemClick(int itemId);
}
