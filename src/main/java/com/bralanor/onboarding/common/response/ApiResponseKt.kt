/*
 * Adds flow operators that pass every ApiResponse through while running a side action on one kind
 * of item. On the first matching item the action runs, the item is emitted downstream, and then
 * the collecting coroutine's job is cancelled, so later items are not delivered.
 */
package com.bralanor.onboarding.common.response

import com.bralanor.coregame.common.utility.log.Logger
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.job

inline fun <T> Flow<ApiResponse<T>>.doOnFailure(
    crossinline action : suspend (String) -> Unit
): Flow<ApiResponse<T>> = flow {
    collect {
        if(it is ApiResponse.Failure){
            // The action finishes before the item reaches downstream.
            action(it.msg)
            // This cancels the whole coroutine collecting the flow, not just this operator, so
            // collection ends after the first failure. The item is emitted before the cancel.
            val currentJob = currentCoroutineContext().job
            Logger.e("ApiResponse","Current context Job : $currentJob active?: ${currentJob.isActive}")
            emit(it)
            currentJob.cancel()
            Logger.e("ApiResponse","Current context Job : $currentJob cancelled?: ${currentJob.isCancelled}")
        } else {
            emit(it)
        }
    }
}

inline fun <T> Flow<ApiResponse<T>>.doOnSuccess(
    crossinline action : suspend (T) -> Unit
): Flow<ApiResponse<T>> = flow{
    collect {
        if(it is ApiResponse.Success){
            action(it.data)
            // Mirrors doOnFailure: the first Success runs the action, is emitted, then stops
            // collection, while Failure items pass through untouched.
            val currentJob = currentCoroutineContext().job
            Logger.e("ApiResponse","Current context Job : $currentJob active?: ${currentJob.isActive}")
            emit(it)
            currentJob.cancel()
            Logger.e("ApiResponse","Current context Job : $currentJob cancelled?: ${currentJob.isCancelled}")
        } else {
            emit(it)
        }
    }
}
