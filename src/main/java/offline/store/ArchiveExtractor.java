/*
 * Unpacks a gzip-compressed archive read from source into a directory, then builds a
 * ContentManifest over that directory. extract holds the instance lock and does nothing while
 * source is null. keys should be set first, because they go to the manifest and, through it, to
 * each product. Every entry name passes through resolveInside, so directories and files can only
 * land under the extraction root. A read or write failure is logged and ends extraction without a
 * thrown exception, and the manifest is then not loaded.
 */
package offline.store;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class ArchiveExtractor {
    public CryptoKeys keys;
    public FileInputStream source;

    /**
     * Canonicalizes both paths, which resolves ".." segments and symbolic links. An entry is
     * accepted only if it equals the root or starts with the root plus a separator. The separator
     * stops a sibling such as /data/out2 from passing as inside /data/out.
     */
    private static File resolveInside(File root, String name) throws IOException {
        File file = new File(root, name);
        String rootPath = root.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        if (!filePath.equals(rootPath) && !filePath.startsWith(prefix)) {
            throw new IOException("Archive entry outside extraction root: " + name);
        }
        return file;
    }

    // Unpacks the gzipped archive read from source into path, then loads its manifest.
    public final void extract(File path) {
        // The directory is turned into a file Uri so the same Uri can be handed to
        // ContentManifest, which appends manifest.xml and product hrefs to it.
        Uri uri = Uri.parse("file://" + path.getAbsolutePath());

        synchronized (this) {
            if (this.source != null) {
                archive.ArchiveInputStream inputStream = null;
                BufferedOutputStream outputStream = null;

                try {
                    inputStream = new archive.ArchiveInputStream(
                            new GZIPInputStream(new BufferedInputStream(this.source))
                    );

                    File outputRoot = new File(uri.getPath());

                    // The result of mkdirs is ignored, so an existing root is reused as is.
                    outputRoot.mkdirs();

                    archive.ArchiveEntry entry;

                    // getNextEntry returning null ends the loop after the last entry.
                    while ((entry = inputStream.getNextEntry()) != null) {
                        if (entry.isDirectory()) {
                            File outputDir = resolveInside(outputRoot, entry.name);
                            outputDir.mkdirs();
                            continue;
                        }

                        // File entries are resolved against the extraction root.
                        File outputFile = resolveInside(outputRoot, entry.name.replace("/./", "/"));
                        // This truncates any existing file. If the parent directory does not
                        // exist, it throws FileNotFoundException and ends the whole extraction, so
                        // directory entries must come before the files inside them.
                        outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

                        byte[] buffer = new byte[2048];

                        int read;
                        // Copies until read returns -1, which is taken as the end of the current
                        // entry's data.
                        while ((read = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }

                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            throw e;
                        }

                        // Clearing the reference after a successful close stops the cleanup below
                        // from closing the stream again.
                        outputStream = null;
                    }

                    // The manifest is built only after every entry is written, because it reads
                    // manifest.xml from the extracted tree. The instance is not kept here.
                    new ContentManifest(this.keys, uri);
                } catch (FileNotFoundException e) {
                    Log.d("MLFoundation", e.getMessage());
                } catch (IOException e) {
                    Log.d("MLFoundation", e.getMessage());
                }

                // This cleanup runs after both normal completion and a logged failure, and close
                // errors are ignored.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }

                // outputStream is non-null here only if a failure happened while an entry was
                // being written.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
