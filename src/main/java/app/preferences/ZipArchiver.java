/*
 * Writes every file and subdirectory under a directory into one zip file, with entry names
 * relative to that directory. The walk is top-down, so each directory entry comes before its
 * contents, and each file's bytes are streamed into the entry just opened. The zip stream is
 * closed on both success and failure, and any failure, including a checked IOException, is
 * rethrown unchanged through sneakyThrow.
 */
package app.preferences;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ZipArchiver {

    public static final ZipArchiver INSTANCE = new ZipArchiver();

    private ZipArchiver() {
    }

    public final void zipDirectory(File inputDirectory, File outputFile) {
        Intrinsics.checkNotNullParameter(inputDirectory, "inputDirectory");
        Intrinsics.checkNotNullParameter(outputFile, "outputFile");
        // A missing directory fails fast with IllegalArgumentException, before the output file is
        // created or truncated.
        if (!inputDirectory.exists()) {
            throw new IllegalArgumentException("Zip directory failed: input directory does not exist".toString());
        }
        try {
            ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
            Throwable th2 = null;
            try {
                // walkTopDown yields the input directory itself first; its empty name is skipped,
                // so no "/" entry is written.
                Iterator it = FilesKt.walkTopDown(inputDirectory).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    File file = (File) it.next();
                    String absolutePath = file.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                    String absolutePath2 = inputDirectory.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath2, "getAbsolutePath(...)");
                    // Strips the input path and then one leading slash; for example,
                    // /data/logs/a/b.txt under /data/logs becomes a/b.txt.
                    String removePrefix = StringsKt.removePrefix(StringsKt.removePrefix(absolutePath, (CharSequence) absolutePath2), "/");
                    if (removePrefix.isEmpty()) {
                        continue;
                    }
                    if (file.isDirectory()) {
                        // A trailing separator marks a directory entry; File.separator is / on
                        // Android, which matches the zip convention.
                        removePrefix = removePrefix + File.separator;
                    }
                    // putNextEntry closes the previous entry first, so no explicit closeEntry is
                    // needed between files.
                    zipOutputStream.putNextEntry(new ZipEntry(removePrefix));
                    if (file.isFile()) {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        try {
                            // 8192 bytes is Kotlin's default copy buffer size
                            ByteStreamsKt.copyTo(fileInputStream, zipOutputStream, 8192);
                        } catch (Throwable th4) {
                            try {
                                throw th4;
                            } catch (Throwable th5) {
                                // closeFinally closes the input and attaches any close failure to
                                // the copy failure as a suppressed exception before the rethrow.
                                CloseableKt.closeFinally(fileInputStream, th4);
                                throw th5;
                            }
                        }
                        CloseableKt.closeFinally(fileInputStream, null);
                    }
                }
                Unit unit2 = Unit.INSTANCE;
            } catch (Throwable th6) {
                th2 = th6;
                throw th6;
            } finally {
                // th2 is set only when the body threw, so closeFinally either closes normally or
                // adds any close failure to that error as suppressed.
                CloseableKt.closeFinally(zipOutputStream, th2);
            }
        } catch (Throwable undeclared) {
            // Rethrows the original Throwable without wrapping, so a checked IOException escapes
            // although the method declares none.
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
