package unnamed;

/** What EventChannel.poll gives once no element is left, with the cause it was closed for, if any. */
public final class ChannelMarker {

    public final Throwable cause;

    public ChannelMarker(Throwable cause) {
        this.cause = cause;
    }
}
