/*
 * Sets the celebration image's visibility from each emitted config value, switching to
 * CoroutineDispatcherProviders.mainDispatcher before touching the view.
 */
package com.bralanor.onboarding.login.ui

import android.view.View
import apps.rummycircle.com.mobilerummy.model.ConfigABValue
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class CelebEnabledCollector(private val activity: LoginActivity): FlowCollector<ConfigABValue?>{
    override suspend fun emit(value: ConfigABValue?) {
        withContext(CoroutineDispatcherProviders.mainDispatcher){
            // A null value counts as enabled, so the image shows unless the config turns the
            // animation off.
            if (value == null || value.showCelebAnimation()){
                activity.mBinding.celebLayoutCl.celebIV.visibility = View.VISIBLE
            }else{
                // INVISIBLE, not GONE, so the image keeps its space in the layout.
                activity.mBinding.celebLayoutCl.celebIV.visibility = View.INVISIBLE
            }
        }
    }
}
