package cool.taomu.crypto;

/**
 * Standard Base64 of the bytes it is made with.
 */
public class Base64 {
    private final byte[] bytes;

    public Base64(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] encode() {
        return java.util.Base64.getEncoder().encode(this.bytes);
    }

    public byte[] decode() {
        // Throws IllegalArgumentException on bytes that are not valid Base64.
        return java.util.Base64.getDecoder().decode(this.bytes);
    }
}
