/*
 * A single process-wide map of values keyed by name, shared by every caller.
 */
package app.ui;

import java.util.HashMap;

public final class PrefStore {
    public static final HashMap<String, Object> values = new HashMap<>();
}
