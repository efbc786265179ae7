package unnamed;

/** What EventChannel.poll gives once no element is left. */
public final class ChannelMarker {
}
