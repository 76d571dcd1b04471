package unnamed;

public interface StatsReporter extends Feature {

    boolean isReady();

    void setCallback(ReportCallback callback);

    /**
     * Sends one event with category, action, label, value and dimension.
     */
    void reportEvent(String category, String action, String label, int value, String dimension);
}
