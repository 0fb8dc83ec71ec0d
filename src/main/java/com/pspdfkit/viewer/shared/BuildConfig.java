package com.pspdfkit.viewer.shared;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String IAB_KEY = "YOUR_IAB_KEY";
    public static final String IAB_LICENSE_ENCODED = "Lg19eitTJQt0Jgg1XFMLfl0yBgXpTFL+U4gjIzcBKeI7aXz6CrC7VaLPaZhCKeWLTBqED4BROAAiQmEfZvcyUXL6PVdfLy68jjB1FLJ1Sp5piNWoQfoNS8oZYadWMAG/Mj5DAMrjIRrdVd8QXMXNL533RPCewRQmEUB2PFGaJUACwHJRZ5NCb3PAvMJoM8W1YpwHA1T4VKJELzgrLgLLElU1AOqrTUKpzpoZLddqEVLIrZQqFkcgbqG+FeimBjJTSBOCX5scKFEAWlKIAp8aRKGEUQyhXBvjP0QTRVZiiEayPKVdUrnVRtFVBd3yYTNcBShrCIqGVlRJLbWWCJ5iFYEyObNcY5brXtBYj38vTGXwJDd+TSu0crcERWApkz9nBJskXsd6Y2LKwP6gLyQzWDxhXOKmamNXz6jVmFGjhDXJB19wQ8L1B6QhTAzOLsz/RghXOu7abA7fnxSqZVI7RvxvZK6MrrWiSiPAsTu7FWPPFVKPPFMGFvPDEqAiiCHoE0eqLDzCQjF=";
    public static final String LIBRARY_PACKAGE_NAME = "com.pspdfkit.viewer.shared";
}
