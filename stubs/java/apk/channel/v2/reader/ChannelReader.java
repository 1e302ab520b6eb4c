/*
 * Stand-in for the outside library apk.channel.v2.reader (not served by any registry): reads the
 * channel stored as an ID-value pair (id CHANNEL_ID, UTF-8 text) in the APK Signing Block of
 * scheme v2. Returns null when the APK has no signing block or no such pair.
 */
package apk.channel.v2.reader;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ChannelReader {
    public static final int CHANNEL_ID = 0x71777777;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private ChannelReader() {
    }

    public static String readChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // End of central directory without a comment: 22 bytes, offset of the directory at 16.
            long eocd = apk.length() - 22;
            if (eocd < 0 || readInt(apk, eocd) != 0x06054b50) return null;
            long centralDir = readInt(apk, eocd + 16) & 0xffffffffL;
            if (centralDir < 32 || readLong(apk, centralDir - 16) != MAGIC_LO
                    || readLong(apk, centralDir - 8) != MAGIC_HI) return null;
            long blockSize = readLong(apk, centralDir - 24);
            long pos = centralDir - blockSize;
            long end = centralDir - 24;
            while (pos + 12 <= end) {
                long pairSize = readLong(apk, pos);
                int id = readInt(apk, pos + 8);
                if (id == CHANNEL_ID) {
                    byte[] value = new byte[(int) (pairSize - 4)];
                    apk.seek(pos + 12);
                    apk.readFully(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pos += 8 + pairSize;
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return null;
    }

    private static int readInt(RandomAccessFile file, long offset) throws IOException {
        byte[] bytes = new byte[4];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static long readLong(RandomAccessFile file, long offset) throws IOException {
        byte[] bytes = new byte[8];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getLong();
    }
}
