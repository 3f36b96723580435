package unnamed;

/**
 * A preference of PrefsHelper: its key, and its default value, whose type is the type stored.
 */
public interface PrefKey {

    String getKey();

    /**
     * A null default carries no type, so it cannot pick a stored type.
     */
    Object getValue();
}
