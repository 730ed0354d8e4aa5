package com.fentador;

/** Another name some callers use for {@link com.fentador.logging.UriPathResolver}: the same members. */
public final class UriPathResolver {

    private UriPathResolver() {
    }

    public static String getPath(android.content.Context context, android.net.Uri uri) {
        return com.fentador.logging.UriPathResolver.getPath(context, uri);
    }

    public static String resolvePath(android.content.Context context, android.net.Uri uri) {
        return com.fentador.logging.UriPathResolver.getPath(context, uri);
    }
}
