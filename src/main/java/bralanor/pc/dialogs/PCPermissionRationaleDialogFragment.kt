/*
 * Shows a full-screen dialog that slides up to explain why a runtime permission is needed. When
 * the permission was permanently denied, it instead shows step-by-step instructions for enabling
 * it in system settings. newInstance packs the permission type, origin id and flags into the
 * arguments. onCreateView reads them, resolves the system permission code, picks one of four
 * layouts through layout, and fills it with one of two setup methods. Both setup methods store the
 * layout's root container in rationaleDialogParent, which onClick and the back-key handler animate
 * out before dismissing. The user's choice is posted on RxBus as a RuntimePermissionDialogEvent
 * that carries the permissionCode resolved in onCreateView.
 */
package bralanor.pc.dialogs

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import apps.rummycircle.com.mobilerummy.R
import apps.rummycircle.com.mobilerummy.util.CustomTypefaceSpan
import apps.rummycircle.com.mobilerummy.util.RCAnimUtil

import bralanor.data.RxBus
import bralanor.permissiondialogs.RuntimePermissionDialogEvent
import bralanor.permissions.PermissionEnums.MEC_ORIGIN_IDS
import bralanor.permissions.PermissionEnums.MEC_ORIGIN_IDS.DEFAULT
import bralanor.permissions.PermissionEnums.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE
import bralanor.permissions.PermissionEnums.MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE
import bralanor.permissions.PermissionEnums.MEC_ORIGIN_IDS.POKER_LAUNCH
import bralanor.utils.NativeUtil

import org.cocos2dx.javascript.AppSettings

/**
 * The fragment is its own click listener: every button and root container it wires up routes into
 * onClick, which dispatches on the view id.
 */
class PCPermissionRationaleDialogFragment: DialogFragment(), View.OnClickListener {
    /**
     * Root container of the inflated layout. It stays null until a setup method runs with a live,
     * non-finishing activity. While it is null, onClick returns early and the back key is not
     * handled.
     */
    var rationaleDialogParent: View? = null
    /**
     * Expected to be "LOCATION", "STORAGE", "CONTACTS" or "CAMERA". Any other value leaves the
     * icon unset and makes the fallback texts empty.
     */
    private var permissionType = ""
    private var isHardDeny = false
    /**
     * Resolved from permissionType in onCreateView and sent in every event this dialog posts; it
     * stays empty if arguments were never set.
     */
    var permissionCode = ""
    private var isBeforeSystemDialog = false
    /**
     * Ordinal of a MEC_ORIGIN_IDS constant. The POKER_LAUNCH ordinal switches to the poker layouts
     * and the poker location icon, and wires the close button.
     */
    private var originId = 0
    /**
     * Installs the back-key handler on every resume, by which time the dialog object exists.
     */
    override fun onResume() {
        super.onResume()
        dialog!!.setOnKeyListener { di, i, keyEvent ->

            if(keyEvent.action == KeyEvent.ACTION_DOWN && i ==  KeyEvent.KEYCODE_BACK && rationaleDialogParent != null){
                val slide_down = AnimationUtils.loadAnimation(activity!!, R.anim.slide_down)
                slide_down.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    // A back press posts the same (false, permissionCode, true) event as the
                    // not-now button, and it does so after the view is hidden. The close button
                    // and root tap post the same event but before the animation starts.
                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent!!.visibility = View.GONE
                        val event = RuntimePermissionDialogEvent(
                            false,
                            permissionCode,
                            true
                        )
                        RxBus.getInstance().sendEvent(event)
                        this@PCPermissionRationaleDialogFragment.dismiss()
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                rationaleDialogParent!!.startAnimation(slide_down)
                true
            } else false

        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without arguments the fields keep their defaults: empty type, not hard-deny and origin
        // 0. With arguments, the "permission_type" key must be present because of the !!, while a
        // missing "is_before_system_dialog" reads as true.
        if(arguments != null){
            permissionType = requireArguments().getString("permission_type")!!
            isHardDeny = requireArguments().getBoolean("is_hard_deny", false)
            isBeforeSystemDialog = requireArguments().getBoolean("is_before_system_dialog", true)
            originId = requireArguments().getInt("origin_id")
            permissionCode = NativeUtil.fetchSystemPermissionCode(
                permissionType
            )
        }
        // Clears the window background and removes the title bar so only the inflated layout
        // shows. requestFeature has to run before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        if (dialog != null) {
            if (dialog!!.window != null) {
                dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            }
        }
        // This uses the same hard-deny test as the layout getter, so the inflated layout always
        // matches the setup method that fills it.
        val rootView: View = if (arguments != null && isHardDeny) {
            inflater.inflate(layout, container, false).also {
                setViewForSNLPermanentDenyDialog(it)}
        } else {
            inflater.inflate(layout, container, false).also {
                setViewForSNLPermissions(it)
            }
        }
        return rootView
    }

    /**
     * Chooses between four layouts. For example, hard deny with origin POKER_LAUNCH gives
     * dialog_poker_permissions_hard_deny, while no hard deny with any other origin gives
     * dialog_snl_rationale_permission.
     */
    val layout: Int
        get() = if (arguments != null && isHardDeny) {
            if (originId == MEC_ORIGIN_IDS.POKER_LAUNCH.ordinal) R.layout.dialog_poker_permissions_hard_deny else R.layout.dialog_snl_permissions_hard_deny
        } else if (originId == MEC_ORIGIN_IDS.POKER_LAUNCH.ordinal) R.layout.dialog_poker_rationale_permission else R.layout.dialog_snl_rationale_permission

    /**
     * Stretches the window to full screen once it is attached; together with the transparent
     * background, the layout supplies all visible chrome.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Fills the rationale layout with an icon, title, body and buttons. If the activity is gone or
     * finishing it does nothing, which leaves rationaleDialogParent null so that clicks and back
     * presses are ignored. The cast requires the root view to be a ConstraintLayout.
     */
    private fun setViewForSNLPermissions(rootView: View) {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            val parent = rootView.findViewById<View>(R.id.rootSnlPermissions) as ConstraintLayout
            rationaleDialogParent = parent
            RCAnimUtil.slideUp(parent, activity)
            val robotoRegular = NativeUtil.getProximaRegularFont(activity.baseContext)
            val robotoBold = NativeUtil.getProximaBoldFont(activity.baseContext)
            // Turns the stored ordinal back into the enum; its name is the key for the per-origin
            // lookup in dialogContent.
            val mecOriginId = NativeUtil.assignMECOriginIdFromItsOrdinal(originId)
            // Nested map from permission type to origin name to a text entry; it may be null, in
            // which case the bundled strings below are used.
            val dialogContent = NativeUtil.mecPermissionRationaleTexts?.dialogContent
            val permissionIcon = rootView.findViewById<ImageView>(R.id.ivPermissionImage)
            var permissionImageResId = 0
            // A resource id of 0 marks an unknown type, so the layout's own default image is kept.
            when (permissionType) {
                "LOCATION" -> permissionImageResId = if (originId == POKER_LAUNCH.ordinal) R.drawable.poker_icon else R.drawable.ic_snl_location_permission
                "STORAGE" -> permissionImageResId = R.drawable.perm_storage_icon
                "CONTACTS" -> permissionImageResId = R.drawable.perm_contacts_icon
                "CAMERA" -> permissionImageResId = R.drawable.perm_camera_icon
            }
            if (permissionImageResId != 0) {
                permissionIcon.setImageResource(permissionImageResId)
            }
            val permissionTitle = rootView.findViewById<AppCompatTextView>(R.id.tvPermissionTitle)
            // Title lookup order is the entry for this origin, then the DEFAULT entry for the
            // type, then a bundled string. For example, STORAGE from MEC_UPDATE_STORAGE with only
            // a DEFAULT entry under STORAGE takes that entry's titleText. Once the type key
            // exists, its map must hold the origin's name or DEFAULT for the !! to pass.
            val title: String = if (dialogContent?.containsKey(permissionType) == true) {
                if (dialogContent[permissionType]?.containsKey(mecOriginId.name) == true) {
                    dialogContent[permissionType]?.get(mecOriginId.name)!!.titleText
                } else {
                    dialogContent[permissionType]?.get(DEFAULT.name)!!.titleText
                }
            } else {
                // LOCATION from POKER_LAUNCH has no bundled title and falls through to the empty
                // string, as do unknown types.
                when {
                    (permissionType == "LOCATION" && originId != POKER_LAUNCH.ordinal) -> activity.resources.getString(R.string.location_access_need_txt)
                    permissionType == "STORAGE" -> activity.resources.getString(R.string.storage_access_need_txt)
                    permissionType == "CAMERA" -> activity.resources.getString(R.string.camera_access_need_txt)
                    permissionType == "CONTACTS" -> activity.resources.getString(R.string.contacts_access_need_txt)
                    else -> ""
                }
            }
            permissionTitle.text = title
            permissionTitle.typeface = robotoBold
            val permissionInfo = rootView.findViewById<AppCompatTextView>(R.id.tvPermissionInfo)
            // Same three-step lookup as the title, reading bodyText instead of titleText.
            val bodyText = if (dialogContent?.containsKey(permissionType) == true) {
                if (dialogContent[permissionType]?.containsKey(mecOriginId.name) == true) {
                    dialogContent[permissionType]?.get(mecOriginId.name)!!.bodyText
                } else {
                    dialogContent[permissionType]?.get(DEFAULT.name)!!.bodyText
                }
            } else {
                // The fallback STORAGE body depends on the origin: MEC_UPDATE_STORAGE gets the
                // upgrade text, DOWNLOAD_TEAM_STORAGE the download text, and any other origin
                // storage_rationale_kyc_txt.
                when (permissionType) {
                    "LOCATION" -> activity.resources.getString(R.string.snl_location_rational_text)
                    "STORAGE" -> if (originId == MEC_UPDATE_STORAGE.ordinal) activity.resources.getString(R.string.storage_rationale_upgrade_txt) else if (originId == DOWNLOAD_TEAM_STORAGE.ordinal) activity.resources.getString(R.string.storage_rationale_download_txt) else activity.resources.getString(R.string.storage_rationale_kyc_txt)
                    "CONTACTS" -> activity.resources.getString(R.string.contacts_rationale_txt)
                    "CAMERA" -> activity.resources.getString(R.string.camera_rationale_txt)
                    else -> ""
                }
            }
            permissionInfo.text = bodyText
            permissionInfo.typeface = robotoRegular
            val continueBtn = rootView.findViewById<Button>(R.id.btContinuePermissons)
            continueBtn.setOnClickListener(this)
            // The close button is looked up and wired only for the POKER_LAUNCH origin.
            if (originId == POKER_LAUNCH.ordinal) {
                val closeBtn = rootView.findViewById<ImageView>(R.id.close_btn)
                closeBtn.setOnClickListener(this)
            }
            // A tap on the root container goes to onClick's root branch, which posts the same
            // event as the close button and slides the dialog away.
            rationaleDialogParent?.setOnClickListener(this)
        }
    }

    /**
     * Fills the permanent-deny layout. It builds a title naming the denied permission with that
     * name highlighted, a two-line info text, and five step lines with bolded keywords. It also
     * wires the not-now, settings and, for poker, close buttons. Like the rationale setup, it does
     * nothing while the activity is missing or finishing.
     */
    private fun setViewForSNLPermanentDenyDialog(rootView: View) {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            rationaleDialogParent = rootView.findViewById(R.id.rootSnlHardDenyPermissions)
            RCAnimUtil.slideUp(rationaleDialogParent, activity)
            val robotoRegular = NativeUtil.getProximaRegularFont(activity.baseContext)
            val robotoBold = NativeUtil.getProximaBoldFont(activity.baseContext)

            /* Display permission related icon */
            val ivPermissionImage = rootView.findViewById<ImageView>(R.id.ivPermissionImage)
            var permissionImageResId = 0
            when (permissionType) {
                "LOCATION" -> permissionImageResId = if (originId == POKER_LAUNCH.ordinal) R.drawable.poker_icon else R.drawable.ic_snl_location_permission
                "STORAGE" -> permissionImageResId = R.drawable.perm_storage_icon
                "CONTACTS" -> permissionImageResId = R.drawable.perm_contacts_icon
                "CAMERA" -> permissionImageResId = R.drawable.perm_camera_icon
            }
            if (permissionImageResId != 0) {
                ivPermissionImage.setImageResource(permissionImageResId)
            }
            val tvPermissionTitle = rootView.findViewById<AppCompatTextView>(R.id.tvPermissionTitle)
            // The title is assembled as "<you_had_denied_txt> <permission name> <earlier_txt>". A
            // per-type settings sentence is then appended; LOCATION gets only a trailing space,
            // and STORAGE uses the download variant for the DOWNLOAD_TEAM_STORAGE origin.
            var title = activity.resources.getString(R.string.you_had_denied_txt)
            val denyText = when (permissionType) {
                "LOCATION" -> activity.resources.getString(R.string.location_access_txt)
                "STORAGE" -> activity.resources.getString(R.string.storage_access_txt)
                "CONTACTS" -> activity.resources.getString(R.string.contacts_access_txt)
                "CAMERA" -> activity.resources.getString(R.string.camera_access_txt)
                else -> ""
            }
            title = title + " " + denyText + " " + activity.resources.getString(R.string.earlier_txt)
            when (permissionType) {
                "LOCATION" -> title += " "
                "STORAGE" -> title = if (originId == DOWNLOAD_TEAM_STORAGE.ordinal) {
                    title + " " + activity.resources.getString(R.string.storage_access_setting_download_txt)
                } else title + " " + activity.resources.getString(R.string.storage_access_setting_txt)
                "CONTACTS" -> title = title + " " + activity.resources.getString(R.string.contacts_access_setting_txt)
                "CAMERA" -> title = title + " " + activity.resources.getString(R.string.camera_access_setting_txt)
            }
            // Colours and bolds the first occurrence of denyText inside the finished title. For an
            // unknown type denyText is empty, so indexOf returns 0 and both spans cover zero
            // characters.
            val spannable: Spannable = SpannableString(title)
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), com.truecaller.android.sdk.R.color.white)),
                title.indexOf(denyText),
                title.indexOf(denyText) + denyText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                CustomTypefaceSpan(
                    robotoBold
                ),
                title.indexOf(denyText),
                title.indexOf(denyText) + denyText.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            tvPermissionTitle.text = spannable
            tvPermissionTitle.typeface = robotoRegular
            val tvPermissionInfo = rootView.findViewById<AppCompatTextView>(R.id.tvPermissionInfo)
            val followText = activity.resources.getString(R.string.follow_snl_settings_txt)
            val infoText = when (permissionType) {
                "LOCATION" -> activity.resources.getString(R.string.location_access_txt)
                "STORAGE" -> activity.resources.getString(R.string.storage_access_txt)
                "CONTACTS" -> activity.resources.getString(R.string.contacts_access_txt)
                "CAMERA" -> activity.resources.getString(R.string.camera_access_txt)
                else -> ""
            }
            // trimIndent strips the shared indentation and the leading and trailing blank lines,
            // leaving exactly two lines: followText, then infoText.
            tvPermissionInfo.text = """
                    $followText
                    $infoText
                    """.trimIndent()
            tvPermissionInfo.typeface = robotoBold

            /* Step 1 text */
            val tvStep1 = rootView.findViewById<TextView>(R.id.tvStep1)
            // Each step bolds from the first occurrence of its keyword string to the end of the
            // step text. In step 1, for example, everything from settings_txt onward is bold.
            val step1 = SpannableString(activity.resources.getString(R.string.open_phone_setting))
            step1.setSpan(
                CustomTypefaceSpan(
                    robotoBold
                ),
                step1.toString().indexOf(activity.resources.getString(R.string.settings_txt)),
                step1.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            tvStep1.text = step1

            /* Step 2 text */
            val tvStep2 = rootView.findViewById<TextView>(R.id.tvStep2)
            val step2 = SpannableString(activity.resources.getString(R.string.go_to_app_manage))
            step2.setSpan(
                CustomTypefaceSpan(
                    robotoBold
                ),
                step2.toString().indexOf(activity.resources.getString(R.string.app_txt)),
                step2.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            tvStep2.text = step2

            /* Step 3 text */
            val tvStep3 = rootView.findViewById<TextView>(R.id.tvStep3)
            // Step 3's text and its bolded keyword depend on whether the build-flavour constant
            // from AppSettings equals the literal compared here.
            if ("ralbetia" == AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY) {
                val step3 =
                    SpannableString(activity.resources.getString(R.string.select_rc_txt))
                step3.setSpan(
                    CustomTypefaceSpan(
                        robotoBold
                    ),
                    step3.toString().indexOf(activity.resources.getString(R.string.rc_txt)),
                    step3.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                tvStep3.text = step3
            } else {
                val step3 =
                    SpannableString(activity.resources.getString(R.string.select_my_c))
                step3.setSpan(
                    CustomTypefaceSpan(
                        robotoBold
                    ),
                    step3.toString().indexOf(activity.resources.getString(R.string.my_c)),
                    step3.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                tvStep3.text = step3
            }

            /* Step 4 text */
            val tvStep4 = rootView.findViewById<TextView>(R.id.tvStep4)
            val step4 =
                SpannableString(activity.resources.getString(R.string.select_permission))
            step4.setSpan(
                CustomTypefaceSpan(
                    robotoBold
                ),
                step4.toString().indexOf(activity.resources.getString(R.string.permission)),
                step4.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            tvStep4.text = step4

            /* Step 5 text */
            val tvStep5 = rootView.findViewById<TextView>(R.id.tvStep5)
            val permission = when (permissionType) {
                "LOCATION" -> activity.resources.getString(R.string.enable_permission_location)
                "STORAGE" -> activity.resources.getString(R.string.enable_permission_storage)
                "CONTACTS" -> activity.resources.getString(R.string.enable_permission_contacts)
                "CAMERA" -> activity.resources.getString(R.string.enable_permission_camera)
                else -> ""
            }
            val step5 = SpannableString(permission)
            // Unlike the other steps, the bold range starts just after the enable_txt word rather
            // than at it. For example, with enable_txt at index 0 and length 6, characters from
            // index 6 to the end are bold, so the permission name stands out.
            step5.setSpan(
                CustomTypefaceSpan(
                    robotoBold
                ),
                activity.resources.getString(R.string.enable_txt).length + step5.toString()
                    .indexOf(activity.resources.getString(R.string.enable_txt)),
                step5.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            tvStep5.text = step5
            tvStep1.typeface = robotoRegular
            tvStep2.typeface = robotoRegular
            tvStep3.typeface = robotoRegular
            tvStep4.typeface = robotoRegular
            tvStep5.typeface = robotoRegular
            // The not-now and settings buttons exist only in the hard-deny layouts; the continue
            // button is wired only by the rationale setup.
            val nowBtn = rootView.findViewById<Button>(R.id.btAccessNotNow)
            val settingsBtn = rootView.findViewById<Button>(R.id.btGoToSettings)
            nowBtn.typeface = robotoBold
            settingsBtn.typeface = robotoBold
            nowBtn?.setOnClickListener(this)
            settingsBtn?.setOnClickListener(this)
            rationaleDialogParent?.setOnClickListener(this)
            // This looks up the same root container again by id, so its taps reach onClick's
            // rootSnlHardDenyPermissions branch.
            rootView.findViewById<View>(R.id.rootSnlHardDenyPermissions)?.setOnClickListener(this)
            if (originId == POKER_LAUNCH.ordinal) {
                val closeBtn = rootView.findViewById<ImageView>(R.id.close_btn)
                closeBtn.setOnClickListener(this)
            }
        }
    }

    /**
     * Every branch needs rationaleDialogParent and returns without action while it is null.
     * Otherwise it plays the slide-down animation, then hides the root and dismisses the dialog
     * when the animation ends. Branches differ in whether and when they post an event.
     */
    override fun onClick(v: View) {
        val activity = activity
        // activity is captured at click time, and the settings branch reuses it after the
        // animation ends.
        val slide_down = AnimationUtils.loadAnimation(activity!!, R.anim.slide_down)
        when (v.id) {
            // A tap on either root container posts the (false, permissionCode, true) event at
            // once, before the animation starts, and then dismisses when it ends.
            R.id.rootSnlPermissions, R.id.rootSnlHardDenyPermissions -> {
                if (rationaleDialogParent == null) return
                val event = RuntimePermissionDialogEvent(false, permissionCode, true)
                RxBus.getInstance().sendEvent(event)
                slide_down.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent!!.visibility = View.GONE
                        this@PCPermissionRationaleDialogFragment.dismiss()
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                rationaleDialogParent!!.startAnimation(slide_down)
            }
            // Continue posts (true, permissionCode, false) only when not in hard-deny mode. The
            // event is sent after dismiss, from the animation-end callback.
            R.id.btContinuePermissons -> {
                if (rationaleDialogParent == null) return
                slide_down.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent!!.visibility = View.GONE
                        this@PCPermissionRationaleDialogFragment.dismiss()
                        if (!isHardDeny) {
                            val event = RuntimePermissionDialogEvent(
                                true,
                                permissionCode,
                                false
                            )
                            RxBus.getInstance().sendEvent(event)
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                rationaleDialogParent!!.startAnimation(slide_down)
            }
            // After dismissing, this opens the system app-details screen for this package through
            // a "package" URI. It posts no event, and it skips the launch if the captured activity
            // is missing or finishing.
            R.id.btGoToSettings -> {
                if (rationaleDialogParent == null) return
                slide_down.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent!!.visibility = View.GONE
                        this@PCPermissionRationaleDialogFragment.dismiss()
                        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        if (activity != null && !activity.isFinishing) {
                            val uri = Uri.fromParts("package", activity.packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                rationaleDialogParent!!.startAnimation(slide_down)
            }
            // Not now posts (false, permissionCode, true) after dismissal, the same event the back
            // key sends.
            R.id.btAccessNotNow -> {
                if (rationaleDialogParent == null) return
                slide_down.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent!!.visibility = View.GONE
                        this@PCPermissionRationaleDialogFragment.dismiss()
                        val event = RuntimePermissionDialogEvent(
                            false,
                            permissionCode,
                            true
                        )
                        RxBus.getInstance().sendEvent(event)
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                rationaleDialogParent!!.startAnimation(slide_down)
            }
            // The close button behaves exactly like a root tap: it posts the event first, then
            // animates and dismisses.
            R.id.close_btn -> {
                if (rationaleDialogParent == null) return
                val event = RuntimePermissionDialogEvent(false, permissionCode, true)
                RxBus.getInstance().sendEvent(event)
                slide_down.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation)  = Unit

                    override fun onAnimationEnd(animation: Animation) {
                        rationaleDialogParent!!.visibility = View.GONE
                        this@PCPermissionRationaleDialogFragment.dismiss()
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                rationaleDialogParent!!.startAnimation(slide_down)
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Values travel in the arguments bundle, which Android restores when it recreates the
         * fragment with its no-argument constructor. onCreateView reads them back under the same
         * keys used here.
         */
        fun newInstance(
            isBeforeSystemDialog: Boolean,
            originId: Int,
            isHardDeny: Boolean,
            permissionType: String
        ): PCPermissionRationaleDialogFragment {
            val permissionDialogFragment = PCPermissionRationaleDialogFragment()
            val args = Bundle()
            args.putBoolean("is_before_system_dialog", isBeforeSystemDialog)
            args.putInt("origin_id", originId)
            args.putBoolean("is_hard_deny", isHardDeny)
            args.putString("permission_type", permissionType)
            permissionDialogFragment.arguments = args
            return permissionDialogFragment
        }
    }
}
