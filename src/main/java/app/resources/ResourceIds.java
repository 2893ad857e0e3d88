/*
 * Holds one int id, set in a static block rather than as a compile-time constant.
 */
package app.resources;

public final class ResourceIds {
    public static final int resourceId;

    static {
        resourceId = 2131361986;
    }
}
