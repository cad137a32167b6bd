/*
 * Event with a fixed code and an optional url assigned after construction.
 */
package app.ui;

public final class MessageEvent {
    public final int code;
    public String url;

    public MessageEvent(int code) {
        this.code = code;
    }
}
