/*
 * Extracts each file entry of this zip into a root folder, which defaults to the zip's own folder,
 * creating missing parent folders first. Entries whose resolved path falls outside the root are
 * skipped. The sequence handles entries lazily, one at a time, inside use, so the ZipFile is
 * closed after the last copy.
 */
package bralanor.pc.downloadAssets

import java.io.File
import java.util.zip.ZipFile

import kotlin.io.copyTo
import kotlin.io.use

fun File.unzip(unzipLocationRoot: File? = null) {

    val rootFolder = unzipLocationRoot ?: File(parentFile.absolutePath)
    if (!rootFolder.exists()) {
        rootFolder.mkdirs()
    }
    // The trailing separator stops a sibling folder sharing the prefix from passing the check. For
    // example, /data/out2/a does not start with /data/out/.
    val rootCanonicalPath = rootFolder.canonicalPath + File.separator
    ZipFile(this).use { zip ->
        zip
            .entries()
            .asSequence()
            .map {
                // The entry name is joined unchanged, so a name such as ../x resolves above the
                // root and is dropped by the next filter.
                ZipIO(it, File(rootFolder.absolutePath + File.separator + it.name))
            }
            // Skip entries that would resolve outside the target folder
            .filter { it.output.canonicalPath.startsWith(rootCanonicalPath) }
            .map {

                // Ensure Parent Folders Are Created
                it.output.parentFile?.run {
                    // This runs for directory entries too, before they are filtered out.
                    if (!exists()) mkdirs()
                }
                it
            }
            .filter { !it.entry.isDirectory }
            .forEach { (entry, output) ->
                zip.getInputStream(entry).use { input ->
                    output.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
            }
    }
}
