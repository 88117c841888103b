/*
 * Pairs the placeholder screen with its presenter: the presenter fetches and disposes AB config
 * requests, and the view shows results and errors.
 */
package ralbetia.src.bralanor.contracts

interface PlaceHolderContract {
    interface View {
        fun onABResponse(response: String)
        val isNetworkConnected: Boolean
        fun showToast(message: Int)
        fun showSnackBarError(apiLevel: Int, errorMessage: Int)
    }

    interface Presenter {
        fun getABConfigs()
        fun clear()
    }
}
