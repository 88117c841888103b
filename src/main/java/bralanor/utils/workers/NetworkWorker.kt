/*
 * Uploads one queued request as a WorkManager job. It parses a RequestItem from the JSON input
 * data and uses reflection to find a method with the same name on NetworkManager's network
 * interface. It then calls that method with text form parts and one file part. When the call
 * returns an Rx Completable or Observable, doWork blocks on it with a ResultObserver, which shares
 * the result field with doWork: an error switches that field to retry, and completion deletes the
 * item's files if the item asks for it. doWork returns whatever the field holds at the end.
 */
package bralanor.utils.workers

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import bralanor.network.NetworkManager
import bralanor.network.uploader.RequestItem
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class NetworkWorker(currentContext: Context, workerParams: WorkerParameters) : Worker(currentContext, workerParams) {

    private val TAG = NetworkWorker::class.java.simpleName


    private val context: Context
    private val retryCount = 3
    /**
     * Starts as success. Only ResultObserver.onError changes it, to retry.
     */
    private var result = Result.success()

    init {
        context = currentContext
    }


    override fun doWork(): Result {

        Log.d(TAG, "doWork started")

        val requestItemString = inputData.getString("request_item")
        // The input key "request_item" must hold a RequestItem as JSON. This parse sits outside
        // the try below, so its failures are not caught there.
        val requestItem: RequestItem = Gson().fromJson(requestItemString, RequestItem::class.java)

        // Only the three reflection exceptions are caught; any other exception thrown inside
        // leaves doWork uncaught.
        try {
            val network = NetworkManager.getInstance(context, false).networkInterface

            val methodName = requestItem.methodName

            // Look up the upload method on the network interface by name
            var method: Method? = null
            // getMethods lists public methods, inherited ones included, and the first with a
            // matching name wins. Overloads with that name are not told apart, and parameter types
            // are only checked by invoke.
            val methods = network::class.java.methods
            for (candidate in methods) {
                if (candidate.getName().equals(methodName)) {
                    method = candidate
                    break
                }
            }


            // When no method matches, nothing is sent and doWork still returns success.
            if (method != null) {

                val formData = requestItem.formData
                val fileData = requestItem.fileData
                val parts = ArrayList<MultipartBody.Part>()


                val requestBodyForm = HashMap<String, RequestBody>()
                // Each form value becomes a text/plain RequestBody under its parameter name, and
                // the whole map is passed as one argument.
                for ((paramName, paramValue) in formData) {
                    requestBodyForm[paramName] = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        paramValue
                    )
                }

                // Only the first file entry is attached to the request
                for ((fileParamName, fileName) in fileData) {
                    // The entry's key names a file under filesDir and is also sent as the part's
                    // file name; the entry's value becomes the multipart field name.
                    val fileBody = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        File(context.filesDir, fileParamName)
                    )
                    parts.add(
                        MultipartBody.Part.createFormData(
                            fileName, fileParamName,
                            fileBody
                        )
                    )
                    break
                }

                var response: Any

                var retriesLeft = retryCount
                // The loop allows up to retryCount + 1 = 4 calls. A Completable or Observable
                // result ends it after one call.
                while (retriesLeft >= 0) {

                    Log.d(TAG, "doWork(): retry count 0")
                    val url = requestItem.url
                    // Without a URL the method receives (form map, parts); with one, the URL comes
                    // first. The found method must take that many arguments, or invoke throws
                    // IllegalArgumentException, which is caught below.
                    if (TextUtils.isEmpty(url)) {
                        response = method.invoke(network, requestBodyForm, parts) as Any

                    } else {
                        response = method.invoke(network, url, requestBodyForm, parts) as Any
                    }


                    // Converting to an Observable lets the same ResultObserver receive the
                    // Completable's onComplete or onError through the Observer interface.
                    if (response is Completable) {
                        Log.d(TAG, "doWork Success")
                        // doWork waits for the upload, so that ResultObserver's outcome is the
                        // work's result.
                        response.toObservable<Any?>().blockingSubscribe(ResultObserver(requestItem))
                        break
                    } else if (response is Observable<*>) {
                        Log.d(TAG, "doWork Failure")
                        response.blockingSubscribe(ResultObserver(requestItem))
                        break
                    }
                    retriesLeft--
                }
            }


        } catch (e: InvocationTargetException) {
            // Exceptions thrown inside the invoked method arrive wrapped here. They are only
            // printed, so result stays success.
            e.printStackTrace()

        } catch (e: IllegalAccessException) {
            e.printStackTrace()

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()

        }

        Log.d(TAG, "doWork Success")

        // Success is returned whether or not a method was found or the call threw; only an upload
        // that reported an error is retried by WorkManager.
        return result

    }

    /**
     * An inner class, so its callbacks can write the outer result field and call
     * handleFileUploadSuccess. doWork subscribes it only as an Observer.
     */
    inner class ResultObserver(val requestItem: RequestItem) : Observer<Any?>, CompletableObserver {


        override fun onSubscribe(d: Disposable) {
            Log.d("ResultObserver", "onSubscribe")
        }

        /**
         * Emitted values are ignored; only completion or error matters.
         */
        override fun onNext(value: Any?) {
            Log.d("ResultObserver", "onNext")
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            Log.d("ResultObserver", "onError")
            result = Result.retry()
        }

        override fun onComplete() {
            Log.d("ResultObserver", "onComplete")
            // blockingSubscribe runs this on the thread that called doWork, so deletion finishes
            // before doWork returns.
            handleFileUploadSuccess(requestItem)
        }
    }

    /**
     * Deletes only when shouldDeleteOnUpload is true, wrapping the single item in an array for
     * deleteFilesInRequest.
     */
    fun handleFileUploadSuccess(data: RequestItem) {
        if (data.shouldDeleteOnUpload()) {
            val itemList = arrayOf(data)
            deleteFilesInRequest(itemList)
        }
    }

    private fun deleteFilesInRequest(itemList: Array<RequestItem>?) {
        if (itemList != null && itemList.isNotEmpty()) {
            for (item in itemList) {
                val theFileData = item.fileData
                if (theFileData != null && theFileData.size > 0) {
                    val fileList = theFileData.entries
                    for (fileEntry in fileList) {
                        // Every fileData key is deleted here, including entries after the first,
                        // which the upload skipped. delete's boolean result is ignored, so a
                        // missing file is passed over.
                        val file = File(context.filesDir, fileEntry.key)
                        file.delete()
                    }
                }
            }
        }
    }

}
