package fr.m6.m6info;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
