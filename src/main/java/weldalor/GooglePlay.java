package weldalor;

public final class GooglePlay extends Event {
    /**
     * Shared instance; the event value is "google_play".
     */
    public static final GooglePlay INSTANCE = new GooglePlay();

    public GooglePlay() {
        super("google_play");
    }
}
