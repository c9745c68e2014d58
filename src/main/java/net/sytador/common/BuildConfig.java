package net.sytador.common;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.sytador.shopping.id";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "id";
    public static final int VERSION_CODE = 166;
    public static final String VERSION_NAME = "3.9.1";
}
