package unnamed;

/**
 * Receives each message SocketReceiver reads.
 */
public interface MessageConsumer {
    void accept(String message);
}
