import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Run by onboarding-res.sh as "java MakePublic.java in.ap_ out.ap_": copies a resource APK,
 * marking every resource of its resources.arsc public (SPEC_PUBLIC in each ResTable_typeSpec
 * entry), so that aapt2 lets the onboarding package link against the app's resources. The copy is
 * used for linking only.
 */
public class MakePublic {
    public static void main(String[] args) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (entry.getName().equals("resources.arsc")) {
                    ByteBuffer arsc = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                    System.out.println("public entries: " + walk(arsc, 0, data.length));
                }
                // resources.arsc must stay uncompressed (stored) for the asset manager to map it
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getName().equals("resources.arsc") ? ZipEntry.STORED : ZipEntry.DEFLATED);
                if (copy.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
                out.closeEntry();
            }
        }
    }

    private static int walk(ByteBuffer arsc, int start, int end) {
        int count = 0;
        for (int pos = start; pos < end; ) {
            int type = arsc.getShort(pos) & 0xffff, headerSize = arsc.getShort(pos + 2) & 0xffff, size = arsc.getInt(pos + 4);
            if (type == 0x0002 || type == 0x0200) {          // table, package: chunks inside
                count += walk(arsc, pos + headerSize, pos + size);
            } else if (type == 0x0202) {                     // type spec: one flags word per entry
                int entries = arsc.getInt(pos + 12);
                for (int i = 0; i < entries; i++) {
                    int at = pos + headerSize + 4 * i;
                    arsc.putInt(at, arsc.getInt(at) | 0x40000000);
                    count++;
                }
            }
            pos += size;
        }
        return count;
    }
}
