/*
 * Stand-in (test/run support, not the product): the files the vendor's file CDN serves to the app (template and banner
 * images, stickers, frames, .cube LUT filters, fonts, firmware images, the P100 consumable profiles) made at run time
 * here: placeholder PNGs of solid shapes, a small .cube LUT, fonts copied from /usr/share/fonts, generated firmware and
 * colour-table bytes, ICC profiles from the JDK. Also the slider-captcha pictures and a small multipart reader.
 */
package com.lorreto.stubs.api;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Random;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

final class StubFiles {
    private StubFiles() {}

    /** A PNG of w x h: names starting "sticker" get a shape on a clear ground, "frame" a border, others a solid ground with shapes. */
    static byte[] png(String name, int w, int h) {
        int hash = name.hashCode();
        Color c1 = new Color(0x40 + (hash & 0x7f), 0x40 + ((hash >> 8) & 0x7f), 0x40 + ((hash >> 16) & 0x7f));
        Color c2 = new Color(255 - c1.getRed() / 2, 255 - c1.getGreen() / 2, 255 - c1.getBlue() / 2);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        int m = Math.min(w, h);
        if (name.startsWith("sticker")) {
            g.setColor(c1);
            g.fillOval(m / 8, m / 8, m * 3 / 4, m * 3 / 4);
        } else if (name.startsWith("frame")) {
            g.setColor(c1);
            int b = Math.max(4, m / 12);
            g.fillRect(0, 0, w, b);
            g.fillRect(0, h - b, w, b);
            g.fillRect(0, 0, b, h);
            g.fillRect(w - b, 0, b, h);
        } else {
            g.setColor(c1);
            g.fillRect(0, 0, w, h);
            g.setColor(c2);
            g.fillOval(w / 4, h / 4, m / 2, m / 2);
            g.fillRect(w * 3 / 5, h * 3 / 5, w / 5, h / 5);
        }
        g.dispose();
        return encode(img);
    }

    static byte[] encode(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Slider-captcha pictures: [0] the 310x155 background with the gap at x=gapX, [1] the 47x155 piece (clear elsewhere). */
    static byte[][] puzzle(int gapX, long seed) {
        BufferedImage bg = new BufferedImage(310, 155, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bg.createGraphics();
        Random r = new Random(seed);
        g.setColor(new Color(r.nextInt(0xffffff)));
        g.fillRect(0, 0, 310, 155);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(r.nextInt(0xffffff)));
            g.fillOval(r.nextInt(280), r.nextInt(120), 30 + r.nextInt(60), 30 + r.nextInt(60));
        }
        BufferedImage piece = new BufferedImage(47, 155, BufferedImage.TYPE_INT_ARGB);
        Graphics2D p = piece.createGraphics();
        p.drawImage(bg.getSubimage(gapX, 54, 47, 47), 0, 54, null);
        p.dispose();
        g.setColor(new Color(0, 0, 0, 160));
        g.fillRect(gapX, 54, 47, 47);
        g.dispose();
        return new byte[][] {encode(bg), encode(piece)};
    }

    /** A .cube 3D LUT of size 8 that scales each channel by tint (clamped). */
    static byte[] cube(String title, double[] tint) {
        StringBuilder sb = new StringBuilder("TITLE \"").append(title).append("\"\nLUT_3D_SIZE 8\n");
        for (int b = 0; b < 8; b++)
            for (int gr = 0; gr < 8; gr++)
                for (int r = 0; r < 8; r++)
                    sb.append(String.format(java.util.Locale.ROOT, "%.4f %.4f %.4f\n",
                            Math.min(1, r / 7.0 * tint[0]), Math.min(1, gr / 7.0 * tint[1]), Math.min(1, b / 7.0 * tint[2])));
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The named font file copied from /usr/share/fonts, or null when the machine has none of that name. */
    static byte[] font(String file) throws IOException {
        Path root = Paths.get("/usr/share/fonts");
        if (!Files.isDirectory(root)) return null;
        try (Stream<Path> s = Files.walk(root)) {
            Path p = s.filter(f -> f.getFileName().toString().equals(file)).findFirst().orElse(null);
            return p == null ? null : Files.readAllBytes(p);
        }
    }

    /** Deterministic bytes of the given length, led by a text header. */
    static byte[] blob(String header, int length) {
        byte[] out = new byte[length];
        new Random(header.hashCode()).nextBytes(out);
        byte[] h = (header + "\n").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(h, 0, out, 0, Math.min(h.length, length));
        return out;
    }

    /** Consumable file by type: ICC profiles from the JDK (sRGB in, linear RGB out), a colour table for "bin". */
    static byte[] consumable(String type, String name) {
        if (type.equals("icc")) return ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        if (type.equals("icm")) return ICC_Profile.getInstance(ColorSpace.CS_LINEAR_RGB).getData();
        return blob("CP2100 colour table " + name, 4096);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first part carrying a filename in a multipart/form-data body, or null. */
    static byte[] multipartFile(String contentType, byte[] body) {
        int i = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (i < 0) return null;
        byte[] sep = ("--" + contentType.substring(i + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String s = new String(sep, StandardCharsets.ISO_8859_1);
        int from = 0;
        while ((from = text.indexOf(s, from)) >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", from);
            int next = text.indexOf(s, from + s.length());
            if (headEnd < 0 || next < 0) return null;
            if (text.substring(from, headEnd).contains("filename=")) {
                byte[] out = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, out, 0, out.length);
                return out;
            }
            from = next;
        }
        return null;
    }
}
