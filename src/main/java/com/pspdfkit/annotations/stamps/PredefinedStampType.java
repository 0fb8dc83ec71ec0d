package com.pspdfkit.annotations.stamps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The stamps of the PDF specification and the common review stamps, each with the name that it
 * has in the PDF. {@link #CUSTOM} stands for a stamp of any other name.
 */
public enum PredefinedStampType {
    APPROVED("Approved"),
    EXPERIMENTAL("Experimental"),
    NOT_APPROVED("NotApproved"),
    AS_IS("AsIs"),
    EXPIRED("Expired"),
    NOT_FOR_PUBLIC_RELEASE("NotForPublicRelease"),
    CONFIDENTIAL("Confidential"),
    FINAL("Final"),
    SOLD("Sold"),
    DEPARTMENTAL("Departmental"),
    FOR_COMMENT("ForComment"),
    TOP_SECRET("TopSecret"),
    DRAFT("Draft"),
    FOR_PUBLIC_RELEASE("ForPublicRelease"),
    COMPLETED("Completed"),
    VOID("Void"),
    PRELIMINARY_RESULTS("PreliminaryResults"),
    INFORMATION_ONLY("InformationOnly"),
    REJECTED("Rejected"),
    ACCEPTED("Accepted"),
    INITIAL_HERE("InitialHere"),
    SIGN_HERE("SignHere"),
    WITNESS("Witness"),
    CUSTOM("Custom");

    @NonNull private final StampType stampType;

    PredefinedStampType(@NonNull String name) {
        this.stampType = StampType.fromName(name);
    }

    @NonNull
    public StampType getStampType() {
        return stampType;
    }

    /**
     * The predefined type of the given stamp type, found by name (case does not matter); any other
     * name, and null, give {@link #CUSTOM}.
     */
    @NonNull
    public static PredefinedStampType fromStampType(@Nullable StampType stampType) {
        if (stampType != null) {
            for (PredefinedStampType type : values()) {
                if (type.stampType.getName().equalsIgnoreCase(stampType.getName())) {
                    return type;
                }
            }
        }
        return CUSTOM;
    }
}
