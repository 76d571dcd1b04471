package unnamed;

/**
 * A plain DLNA renderer connection, without the TV app: it cannot mirror the screen.
 */
public abstract class DlnaConnection extends Connection {
}
