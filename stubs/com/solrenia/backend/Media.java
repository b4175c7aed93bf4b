// Stand-in for the fleet operator's backend (which can't be had here): the files it serves (PNG images, PDF receipts) and multipart upload parsing.
package com.solrenia.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Small generated files and the multipart/form-data reader of the image upload. */
final class Media {
    private Media() {}

    /** A w x h RGB PNG with a two-colour check pattern derived from seed. */
    static byte[] png(int w, int h, int seed) {
        int c1 = 0x404040 | (seed & 0xBFBFBF), c2 = c1 ^ 0x303030;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = ((x / 8 + y / 8) & 1) == 0 ? c1 : c2;
                        z.write(c >> 16); z.write(c >> 8); z.write(c);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream hdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(hdr);
            hd.writeInt(w); hd.writeInt(h); hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(o, "IHDR", hdr.toByteArray());
            chunk(o, "IDAT", raw.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t); crc.update(data);
        o.writeInt(data.length); o.write(t); o.write(data); o.writeInt((int) crc.getValue());
    }

    /** A one-page PDF showing the given lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder s = new StringBuilder("BT /F1 11 Tf 40 800 Td 16 TL\n");
        for (String l : lines)
            s.append('(').append(l.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        s.append("ET");
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + s.length() + ">>\nstream\n" + s + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            off[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<</Size ").append(objs.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** One part of a multipart body. */
    static final class Part {
        String name = "", filename = "", type = "";
        byte[] data = new byte[0];
    }

    /**
     * Parts of a multipart/form-data body by name. The boundary comes from the Content-Type, or from the body's
     * first line when the header lacks it.
     */
    static Map<String, Part> multipart(String contentType, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so indexes match
        String boundary = null;
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi >= 0) boundary = contentType.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        else if (text.startsWith("--") && text.indexOf("\r\n") > 2) boundary = text.substring(2, text.indexOf("\r\n"));
        Map<String, Part> parts = new HashMap<>();
        if (boundary == null || boundary.isEmpty()) return parts;
        String delim = "--" + boundary;
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (text.startsWith("--", start)) break;
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delim, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) break;
            Part p = new Part();
            for (String h : text.substring(start, headEnd).split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) { p.name = attr(h, "name"); p.filename = attr(h, "filename"); }
                else if (lower.startsWith("content-type:")) p.type = h.substring(13).trim();
            }
            p.data = Arrays.copyOfRange(body, headEnd + 4, next);
            parts.put(p.name, p);
            pos = next + 2;
        }
        return parts;
    }

    private static String attr(String header, String key) {
        for (String seg : header.split(";")) {
            String t = seg.trim();
            if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
        }
        return "";
    }
}
