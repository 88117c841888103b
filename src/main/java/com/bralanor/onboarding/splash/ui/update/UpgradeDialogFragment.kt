/*
 * Shows an upgrade prompt whose content comes from UpgradeDialogViewModel and reports the user's
 * choice through an IDialogActionCallback. onCreateView starts three collectors on lifecycleScope,
 * for upgrade data, remind-me-later events and download events, and only then calls loadData.
 * Upgrade data is collected off the main thread and handed to showData on Main, which fills the
 * texts, hides unused points, adjusts the buttons and attaches click listeners. Clicks go to the
 * view model, and the fragment acts on its flows by dismissing itself or forwarding to the
 * callback.
 */
package com.bralanor.onboarding.splash.ui.update

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.databinding.AppUpgradeDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import welrilor.src.bralanor.contracts.IDialogActionCallback

class UpgradeDialogFragment : DialogFragment() {

    companion object {
        fun newInstance() = UpgradeDialogFragment()
    }
    private val TAG = "UpgradeFragment"
    /**
     * Created on first access, which happens in onCreateView, and scoped to this fragment; the
     * factory builds the repository chain it needs.
     */
    private val viewModel: UpgradeDialogViewModel by lazy {
        ViewModelProvider(
            this,
            UpgradeViewModelFactory()
        ).get(UpgradeDialogViewModel::class.java)
    }

    /**
     * Assigned in onCreateView; calling showData before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: AppUpgradeDialogBinding

    /**
     * Stays null until setDialogActionCallback is called; events arriving while it is null are
     * dropped by the safe calls.
     */
    private var dialogActionCallback: IDialogActionCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // remove the fragment background
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // remove the fragment title bar
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE);
        // Not attached to the container here because the root is returned to the fragment
        // framework, which attaches it.
        mBinding = AppUpgradeDialogBinding.inflate(inflater, container, false)

        // The collectors are launched before loadData, so they are already running when loading
        // starts.
        processUpgradeData()
        showDownloadActivity()
        remindLaterClick()
        viewModel.loadData()
        return mBinding.root
    }

    internal fun closeDialog() = dismiss()

    private fun processUpgradeData() {
        // Collection runs on the default dispatcher, so every view change is wrapped in
        // withContext(Dispatchers.Main).
        lifecycleScope.launch(CoroutineDispatcherProviders.defaultDispatcher) {
            viewModel.upgradeDataFlow.collect { upgradeConfigModel ->
                upgradeConfigModel?.let {
                    withContext(Dispatchers.Main) {
                        showData(it)
                    }
                }
            }
        }
    }

    private fun remindLaterClick() {
        lifecycleScope.launch {
            // Each emission dismisses the dialog first and then notifies the callback.
            viewModel.remindMeLaterFlow.collect {
                closeDialog()
                dialogActionCallback?.onRemindMeLaterClicked()
            }
        }
    }

    /**
     * Runs at the end of each showData, so the buttons have no listeners until data has been
     * shown, and each later call replaces the earlier listeners.
     */
    private fun setButtonClickListener() {
        Logger.d(TAG, "setButtonClickListener")
        mBinding.btnUpgradeNow.setOnClickListener { viewModel.onUpgradeNowClicked() }

        mBinding.btnRemindLater.setOnClickListener { viewModel.onRemindMeLaterClicked() }
    }

    internal fun showData(appUpgrade: UpdateConfigModel) {
        mBinding.apply {
            updatePt1.text = appUpgrade.updatePoint1
            updatePt2.text = appUpgrade.updatePoint2
            updatePt3.text = appUpgrade.updatePoint3
            updatePt4.text = appUpgrade.updatePoint4

            // A null or blank updateTips falls back to the fixed heading; any other value is shown
            // as is.
            if (appUpgrade.updateTips.isNullOrBlank()) {
                headingAndroidUpgradeTv.text =
                    "An updated version of the app is now available. Click on Upgrade Now to enjoy the best rummy experience"
            } else {
                headingAndroidUpgradeTv.text = appUpgrade.updateTips
            }

            // The count decides which point views stay visible. For example, 2 hides updatePt3 and
            // updatePt4 and keeps the first two. Any value outside 1..4 leaves all four as filled
            // above. This method only hides views, so it never makes them visible again.
            when (viewModel.getUpgradePtsCount(appUpgrade)) {
                1 -> {
                    updatePt2.visibility = View.GONE
                    updatePt3.visibility = View.GONE
                    updatePt4.visibility = View.GONE
                    updatePt1.text = appUpgrade.updatePoint1

                    // Copies the layout's current constraints, clears some of them, and writes the
                    // result back to the same layout.
                    val set = ConstraintSet()
                    set.clone(mBinding.constraintLayoutTc)
                    set.clear(2, 2)
                    set.clear(1, 1)
                    set.clear(3, 3)
                    set.clear(4, 4)
                    set.applyTo(mBinding.constraintLayoutTc)
                }

                2 -> {
                    updatePt1.text = appUpgrade.updatePoint1
                    updatePt2.text = appUpgrade.updatePoint2
                    updatePt3.visibility = View.GONE
                    updatePt4.visibility = View.GONE
                }

                3 -> {
                    updatePt1.text = appUpgrade.updatePoint1
                    updatePt2.text = appUpgrade.updatePoint2
                    updatePt3.text = appUpgrade.updatePoint3
                    updatePt4.visibility = View.GONE
                }

                4 -> {
                    updatePt1.text = appUpgrade.updatePoint1
                    updatePt2.text = appUpgrade.updatePoint2
                    updatePt3.text = appUpgrade.updatePoint3
                    updatePt4.text = appUpgrade.updatePoint4
                }

                else -> {
                    // Do Nothing
                }
            }
            // context is nullable and is passed through as is. When true, the upgrade button is
            // relabelled and a support note is shown.
            if (viewModel.isFileDownloadPossible(context)) {
                Logger.d(TAG, "isFileDownloadPossible")
                btnUpgradeNow.text = "DOWNLOAD LATEST APP"
                noteTv.text = "Note: In case of any problems, mail us at help@support.example"
            }
            // Under a forced upgrade the remind-later button is hidden, so the user is left with
            // only the upgrade action.
            if (viewModel.isForceUpgrade) {
                Logger.d(TAG, "isForceUpgrade")
                btnRemindLater.visibility = View.GONE
            }
        }
        setButtonClickListener()
    }

    private fun showDownloadActivity() {
        lifecycleScope.launch {
            // The emitted value is forwarded unchanged to the callback; the fragment itself does
            // not dismiss here.
            viewModel.showDownloadActivityFlow.collect {
                dialogActionCallback?.onUpgradeNowClicked(it)
            }
        }
    }

    /**
     * Only the most recent callback is kept. It should be set before the flows emit, or those
     * events are lost.
     */
    fun setDialogActionCallback(iDialogActionCallback: IDialogActionCallback) {
        this.dialogActionCallback = iDialogActionCallback
    }
}
