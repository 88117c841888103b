/*
 * Pairs a presenter that fetches and clears AB configs with a view that reports connectivity and
 * shows results or errors.
 */
package welrilor.src.bralanor.contracts

interface PlaceHolderContract {
    interface Presenter {
        fun getABConfigs()
        fun clear()
    }

    interface View {
        fun isNetworkConnected(): Boolean
        fun onABResponse(response: String)
        fun showToast(message: Int)
        fun showSnackBarError(apiLevel: Int, errorMessage: Int)
    }
}
