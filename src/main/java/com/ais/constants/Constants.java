package com.ais.constants;

public final class Constants {

    /** The store this build is for: "2" and "7" are treated apart by AppActivity. */
    public static final String STORE = "1";
}
