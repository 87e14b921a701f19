package com.arcsoft.coreapi.sdk;

/**
 * Not a class of the maker's SDK: the back office of the in-memory cloud ({@link CloudStore}).
 * It is the entry through which a person at the office puts in what the maker's servers hold from
 * elsewhere, kept per account or camera and empty by default; the SDK stand-ins answer from it.
 * The app never calls it; a test or the start runner may, as a person at the office would.
 */
public final class BackOffice {

    private BackOffice() {
    }
}
