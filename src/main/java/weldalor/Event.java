/*
 * Abstract base holding one immutable string value that each subclass sets through this
 * constructor.
 */
package weldalor;

public abstract class Event {
    public final String value;

    public Event(String value) {
        this.value = value;
    }
}
