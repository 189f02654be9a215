package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The stand-in server's media: a solid-colour PNG placeholder for each image (colour from its
 * file name, shape from its album's orientation, a quarter size for the thumbnail), a short tone
 * for album music, and the signatures that make image URLs expire.
 */
final class StudioMedia {
    private final Map<String, byte[]> cache = new HashMap<>();
    private final byte[] key = new byte[32];

    StudioMedia() {
        System.setProperty("java.awt.headless", "true");
        new SecureRandom().nextBytes(key);
    }

    /** The PNG of an image in the "original" or "thumb" variant; a profile upload is sent as given. */
    synchronized byte[] png(StudioState.Image image, String variant) {
        if (image.upload != null) return image.upload;
        return cache.computeIfAbsent(variant + "/" + image.image, k -> {
            int width = 640, height = 640;
            if ("Landscape".equalsIgnoreCase(image.orientation)) height = 480;
            if ("Portrait".equalsIgnoreCase(image.orientation)) width = 480;
            if ("thumb".equals(variant)) {
                width /= 4;
                height /= 4;
            }
            BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = canvas.createGraphics();
            graphics.setColor(Color.getHSBColor((image.image.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
            graphics.fillRect(0, 0, width, height);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(canvas, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /** One second of a 440 Hz tone as 8 kHz 8-bit mono WAV. */
    static byte[] tone() {
        int rate = 8000;
        byte[] wav = new byte[44 + rate];
        String header = "RIFF....WAVEfmt ";
        for (int i = 0; i < header.length(); i++) wav[i] = (byte) header.charAt(i);
        int[][] fields = {{4, 36 + rate, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, rate, 4}, {28, rate, 4}, {32, 1, 2}, {34, 8, 2}, {40, rate, 4}};
        for (int[] field : fields) {
            for (int b = 0; b < field[2]; b++) wav[field[0] + b] = (byte) (field[1] >> (8 * b));
        }
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, wav, 36, 4);
        for (int i = 0; i < rate; i++) wav[44 + i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / rate));
        return wav;
    }

    /** The signature of a media path valid until {@code expires}. */
    String sign(String path, long expires) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal((path + "|" + expires).getBytes(StandardCharsets.UTF_8)), 0, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
