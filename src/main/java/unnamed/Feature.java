package unnamed;

/**
 * One capability of a connected device, looked up with Connection.getFeature(n): 1 MediaPlayer, 2
 * PlayerControl, 3 RemoteControl over the TV app, 4 key remote, 5 app installer (StatsReporter),
 * 6 mirroring (MirrorHost).
 */
public interface Feature {
}
