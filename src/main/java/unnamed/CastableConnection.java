package unnamed;

/**
 * A connection that can play the phone's own media (features 1 and 2).
 */
public interface CastableConnection {
}
