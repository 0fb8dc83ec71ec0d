/*
 * Holds the raw command name and data of a rich media execute action and maps the name to a
 * command only when asked. getActionType passes the stored name through fromCommandName on every
 * call, so the action keeps the string, not the enum value.
 */
package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Sends a command (play, pause, seek, rewind) to the media of a rich media annotation.
 */
public class RichMediaExecuteAction extends Action {
    /** The commands; {@link #fromCommandName(String)} reads the PDF command name. */
    public enum RichMediaExecuteActionType {
        PLAY, PAUSE, SEEK, REWIND, UNKNOWN;

        @NonNull
        public static RichMediaExecuteActionType fromCommandName(@Nullable String commandName) {
            if (commandName != null) {
                // Matches enum names ignoring case, so "play" or "Play" give PLAY, while null or a
                // name such as "stop" falls through to UNKNOWN.
                for (RichMediaExecuteActionType type : values()) {
                    if (type.name().equalsIgnoreCase(commandName)) return type;
                }
            }
            return UNKNOWN;
        }
    }

    @Nullable private final String commandName;
    @Nullable private final String commandData;

    /**
     * Both values are stored as given and are not checked.
     */
    public RichMediaExecuteAction(@Nullable String commandName, @Nullable String commandData) {
        this.commandName = commandName;
        this.commandData = commandData;
    }

    @NonNull
    public RichMediaExecuteActionType getActionType() {
        return RichMediaExecuteActionType.fromCommandName(commandName);
    }

    @Nullable
    public String getCommandName() {
        return commandName;
    }

    @Nullable
    public String getCommandData() {
        return commandData;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.RICH_MEDIA_EXECUTE;
    }
}
