package bralanor.pc.downloadAssets

import java.io.File
import java.util.zip.ZipEntry

/**
 * One archive entry and the file it is extracted to.
 */
data class ZipIO(val entry: ZipEntry, val output: File)
