/*
 * Builds small RGB PNG images in memory: text fills a canvas with a colour chosen from the label's
 * hash and draws each letter or digit in white, scaled by height / 11, then encode writes the
 * signature and the IHDR, deflated IDAT and IEND chunks, each followed by a CRC over its type and
 * data.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Small PNG images drawn in code: a coloured badge with a label in a 5x7 pixel font. */
public final class Png {
    /** A-Z then 0-9; per glyph 7 rows, each row one base-32 digit holding 5 pixels (high bit left). */
    private static final String FONT = ""
            + "EHHVHHHUHHUHHUEHGGGHEUHHHHHUVGGUGGVVGGUGGGEHGNHHFHHHVHHHE44444E"
            + "72222ICHIKOKIHGGGGGGVHRLLHHHHHPLJHHEHHHHHEUHHUGGGEHHHLIDUHHUKIH"
            + "FGGE11UV444444HHHHHHEHHHHHA4HHHLLLAHHA4AHHHHA4444V1248GVEHJLPHE"
            + "4C4444EEH1248VV2421HE26AIV22VGU11HE68GUHHEV124888EHHEHHEEHHF12C";

    private static final int[] COLOURS = {0x1565c0, 0xc62828, 0x2e7d32, 0x6a1b9a, 0xef6c00, 0x00838f};

    private Png() {
    }

    /** A badge of the given height showing the label (letters and digits; others are gaps). */
    public static byte[] text(String label, int height) {
        String t = label.toUpperCase();
        int scale = Math.max(1, height / 11);
        int w = Math.max(height, (t.length() * 6 + 5) * scale);
        int[] rgb = new int[w * height];
        java.util.Arrays.fill(rgb, COLOURS[Math.floorMod(t.hashCode(), COLOURS.length)]);
        int x0 = (w - (t.length() * 6 - 1) * scale) / 2;
        int y0 = (height - 7 * scale) / 2;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            int g = c >= 'A' && c <= 'Z' ? c - 'A' : c >= '0' && c <= '9' ? 26 + c - '0' : -1;
            for (int row = 0; g >= 0 && row < 7; row++) {
                int bits = Character.digit(FONT.charAt(g * 7 + row), 32);
                for (int col = 0; col < 5; col++) {
                    if ((bits & (16 >> col)) != 0) {
                        for (int dy = 0; dy < scale; dy++) {
                            for (int dx = 0; dx < scale; dx++) {
                                rgb[(y0 + row * scale + dy) * w + x0 + (i * 6 + col) * scale + dx] = 0xffffff;
                            }
                        }
                    }
                }
            }
        }
        return encode(w, height, rgb);
    }

    /** 8-bit RGB PNG of w x h pixels given as 0xRRGGBB. */
    public static byte[] encode(int w, int h, int[] rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        int k = 0;
        for (int y = 0; y < h; y++) {
            // Each scanline starts with filter byte 0 (None), so the pixel bytes follow unchanged.
            raw[k++] = 0;
            for (int x = 0; x < w; x++) {
                int p = rgb[y * w + x];
                raw[k++] = (byte) (p >> 16);
                raw[k++] = (byte) (p >> 8);
                raw[k++] = (byte) p;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        int32(ihdr, 0, w);
        int32(ihdr, 4, h);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = new byte[8];
        int32(head, 0, data.length);
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, head, 4, 4);
        CRC32 crc = new CRC32();
        crc.update(head, 4, 4);
        crc.update(data);
        byte[] tail = new byte[4];
        int32(tail, 0, (int) crc.getValue());
        out.write(head, 0, 8);
        out.write(data, 0, data.length);
        out.write(tail, 0, 4);
    }

    private static void int32(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
