package unnamed;

/**
 * Generic one-value callback: a list row, dialog or popup reports the item or value the user chose.
 */
public interface ExitConfirmListener<T> {
    void onConfirm(T result);
}
