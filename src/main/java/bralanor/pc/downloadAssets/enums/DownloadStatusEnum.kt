package bralanor.pc.downloadAssets.enums

/** All download statuses */
enum class DownloadStatusEnum(val downloadStatus: Int) {
    DOWNLOAD_FAILED(0),
    DOWNLOAD_SUCCESS(1),
    DOWNLOAD_IN_PROGRESS(2);

    companion object {
        /** Returns the numeric downloading status for the given enum value */
        fun getDownloadingAssetsStatus(downloadStatusEnum: DownloadStatusEnum): Int {
            // Kept in step with the constructor values; change both together, or this number will
            // differ from downloadStatus.
            return when (downloadStatusEnum) {
                DOWNLOAD_SUCCESS -> 1
                DOWNLOAD_IN_PROGRESS -> 2
                DOWNLOAD_FAILED -> 0
            }
        }
    }
}
