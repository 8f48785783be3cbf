/*
 * Rewrites the apk in place so that resource type ids FROM and TO trade places in resources.arsc,
 * then renames FROM's constants in R.java to TO. main reads every zip entry into memory and lets
 * swap edit the resources.arsc bytes through a buffer that shares their array. It then writes all
 * entries back in their old order. swap changes only names' offsets and one id byte per chunk,
 * never a size, so every chunk keeps its length and position.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build step after aapt: swaps two resource type ids in the apk's resources.arsc and in aapt's R.java.
 * aapt (v1) always gives type id 1 to "attr", but the hand-written com.sydavel.yaoling.R names anim
 * resources 0x7f01....; public.xml parks anim at another type id and this moves it to 1. The type that
 * held id 1 must have no entries (no attr is defined), so no compiled reference changes meaning.
 * Usage: java tools/ArscTypeSwap.java APK R.java FROM_ID TO_ID   (ids in hex, e.g. 0f 01)
 */
public class ArscTypeSwap {
    public static void main(String[] args) throws IOException {
        Path apk = Paths.get(args[0]);
        Path rJava = Paths.get(args[1]);
        // Hex without a prefix: "0f" gives 15 and "01" gives 1.
        int from = Integer.parseInt(args[2], 16);
        int to = Integer.parseInt(args[3], 16);

        List<ZipEntry> entries = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();
        try (ZipFile zip = new ZipFile(apk.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                entries.add(entry);
                try (InputStream in = zip.getInputStream(entry)) {
                    contents.add(readAll(in));
                }
            }
        }
        // Opening the path for output truncates the apk, which is why every entry was read and the
        // ZipFile closed first.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk))) {
            for (int i = 0; i < entries.size(); i++) {
                ZipEntry old = entries.get(i);
                byte[] data = contents.get(i);
                if (old.getName().equals("resources.arsc")) {
                    // wrap shares data's array, so swap's edits are in the bytes written below.
                    swap(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), from, to);
                }
                ZipEntry entry = new ZipEntry(old.getName());
                entry.setMethod(old.getMethod());
                // ZipOutputStream rejects a STORED entry unless its sizes and CRC are set before
                // putNextEntry; deflated entries get theirs from the stream.
                if (old.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setSize(data.length);
                    entry.setCompressedSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                out.putNextEntry(entry);
                out.write(data);
                out.closeEntry();
            }
        }
        String r = new String(Files.readAllBytes(rJava), StandardCharsets.UTF_8);
        // With from 0x0f and to 0x01, "=0x7f0f0000" becomes "=0x7f010000"; only lowercase hex
        // right after '=' matches, and nothing moves back because type TO had no entries.
        r = r.replace(String.format("=0x7f%02x", from), String.format("=0x7f%02x", to));
        Files.write(rJava, r.getBytes(StandardCharsets.UTF_8));
    }

    /** Swaps the names in the package's type string pool and the ids of the typeSpec and type chunks. */
    private static void swap(ByteBuffer b, int from, int to) {
        // Each chunk's total size sits at offset 4, so adding it steps from the first chunk to the
        // next until the package chunk, type 0x0200.
        int pkg = b.getShort(2) & 0xffff;                 // after the table header
        while ((b.getShort(pkg) & 0xffff) != 0x0200) {    // skip the value string pool
            pkg += b.getInt(pkg + 4);
        }
        int pkgEnd = pkg + b.getInt(pkg + 4);
        // typeStrings follows the 8-byte chunk header, the 4-byte package id and the 256-byte
        // UTF-16 name, and counts from the package start.
        int typeStrings = pkg + b.getInt(pkg + 8 + 4 + 256);
        // The string pool's offset array starts after its header; type id N is named by string
        // N-1.
        int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        // For 0x0f and 0x01, a is offsets+56 and c is offsets+0; swapping the two words swaps the
        // names without moving string bytes.
        int a = offsets + 4 * (from - 1);
        int c = offsets + 4 * (to - 1);
        int t = b.getInt(a);
        b.putInt(a, b.getInt(c));
        b.putInt(c, t);
        for (int chunk = pkg + (b.getShort(pkg + 2) & 0xffff); chunk < pkgEnd; chunk += b.getInt(chunk + 4)) {
            int type = b.getShort(chunk) & 0xffff;
            // 0x0202 marks a typeSpec chunk and 0x0201 a type chunk; both keep the type id at +8
            // and the entry count at +12.
            if (type != 0x0202 && type != 0x0201) {
                continue;
            }
            int id = b.get(chunk + 8) & 0xff;
            // Tested on the id before it changes, so only chunks that held TO are checked.
            if (id == to && b.getInt(chunk + 12) != 0) {
                throw new IllegalStateException(String.format("type 0x%02x has entries; cannot move it", to));
            }
            if (id == from) {
                b.put(chunk + 8, (byte) to);
            } else if (id == to) {
                b.put(chunk + 8, (byte) from);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Loops until read returns -1, since one read may return fewer bytes than asked.
        for (int n; (n = in.read(chunk)) != -1; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
