/*
 * Extracts every entry of a zip file into a directory. The whole archive is rejected as soon as an
 * entry would land outside that directory. The return value says whether at least one entry was
 * written with no failure.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 将 zip 包解压到指定目录（目录以分隔符结尾），出错时返回 false
 */
public class ZipExtractor {
    private final String zipPath;
    private final String outDir;

    public ZipExtractor(String zipPath, String outDir) {
        this.zipPath = zipPath;
        this.outDir = outDir;
    }

    public boolean extract() {
        ZipInputStream zis = null;
        try {
            // Canonical path plus separator, so a sibling such as out2 does not pass the prefix
            // check for out.
            String root = new File(outDir).getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            boolean extracted = false;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                // An entry such as "../x" resolves outside root and stops extraction with false;
                // files already written stay.
                if (!target.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                // Set once a valid entry is reached, so an archive with no entries returns false.
                extracted = true;
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Files listed without their directory entries still get their parent folders.
                target.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(target);
                try {
                    int read;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry.
                    while ((read = zis.read(buffer)) > 0) {
                        os.write(buffer, 0, read);
                    }
                } finally {
                    // Each entry's output file is closed before moving on, even if writing fails.
                    os.close();
                }
            }
            return extracted;
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O error gives false.
            return false;
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
