/*
 * Holds an encoding name and the raw bytes; the array is stored as given, not copied.
 */
package unnamed;

/** An encoded event payload: the encoding's name and the bytes. */
public final class PayloadData {

    public final String encoding;

    public final byte[] bytes;

    public PayloadData(String encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
