package weldalor;

public final class Download extends Event {
    /**
     * Shared instance; the event value is "download".
     */
    public static final Download INSTANCE = new Download();

    public Download() {
        super("download");
    }
}
