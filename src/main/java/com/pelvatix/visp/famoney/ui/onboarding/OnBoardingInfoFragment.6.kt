package com.pelvatix.visp.famoney.ui.onboarding

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.model.LegalDisclosureType
import com.pelvatix.visp.famoney.ui.BottomDialogInfoFragment
import com.pelvatix.visp.famoney.ui.LegalDialogFragment
import com.pelvatix.visp.famoney.utils.makeLinks
import com.pelvatix.visp.famoney.utils.setVisible
import java.io.File
import java.util.Calendar
import org.joda.time.DateTime
import org.joda.time.Years

class OnBoardingInfoFragment : Fragment(), View.OnClickListener, BottomDialogInfoFragment.ItemClickListener {

    private var mView: View? = null

    var mContext: Context? = null

    private var mContinueButton: Button? = null

    private lateinit var infoText: TextView
    private lateinit var infoTextTop: TextView
    private lateinit var optInTv: TextView
    private lateinit var optInInfo: ConstraintLayout


    private var optInValue: Boolean = false

    private fun setConfirmAndConsentLegalDocuments() {

        val clickableValue = getString(R.string.want_to_know_more)
        val confirmAndConsentString =
            getString(R.string.confirm_and_consent_info, getString(R.string.usa_patriot_notice_info), clickableValue)

        val spannableString = SpannableString(confirmAndConsentString)
        // indexOf finds the first match only. The formatted string must contain the link text; if
        // it doesn't, the index is -1 and setSpan throws.
        val startIndexOfLink = confirmAndConsentString.indexOf(clickableValue)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                getLegalDocument(LegalDisclosureType.PATROIT_ACT)
            }
        }, startIndexOfLink, startIndexOfLink + clickableValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // context!! throws if the fragment is not attached.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!,R.color.rb_black)), startIndexOfLink, startIndexOfLink + clickableValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        infoText.setText(spannableString, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        infoText.movementMethod = LinkMovementMethod.getInstance()

        //Show for opt-in value
        infoTextTop.setVisible()
        optInInfo.setVisible()

        //Setting Text for Clickable value
        val clickableValueFor = object : ClickableSpan() {
            override fun onClick(v: View) {
                activity?.let {
                    val message =
                        Bundle()
                    message.putString(
                        "TITLE",
                        getString(R.string.want_to_know_more)
                    )
                    message.putString(
                        "DESCRIPTION",
                        getString(R.string.opt_in_know_more)
                    )

                    val dialogFragment =
                        BottomDialogInfoFragment.newInstance(
                                message,
                                this@OnBoardingInfoFragment
                        )

                    dialogFragment.show(
                        it.supportFragmentManager,
                        this@OnBoardingInfoFragment.javaClass.simpleName
                    )
                }
            }
        }
        // The opt-in text links the same want_to_know_more text. Tapping it opens a bottom sheet
        // built from the TITLE and DESCRIPTION bundle keys.
        optInTv.makeLinks(clickableValue, clickableValueFor, ContextCompat.getColor(optInTv.context, R.color.rb_black))

        //Setting For Consent Documents
        mView?.let { view ->
            val textView: TextView? = view.findViewById(R.id.consent_documents)
            textView?.let {

                val mbc = getString(R.string.mbc_cardholder_agreement)
                val mpn = getString(R.string.mbc_privacy_notice)
                val certificationTitleString = getString(R.string.consent_documents, mbc, mpn)

                textView.text = certificationTitleString
                val clickableMBC = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        getLegalDocument(LegalDisclosureType.CARD_HOLDER_AGREEMENT)
                    }
                }
                val clickableMPN = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        getLegalDocument(LegalDisclosureType.THE_BANCROP_CONSUMER_PRIVACY_POLICY)
                    }
                }
                // Each document name must appear in the consent_documents string so that its span
                // can be placed.
                textView.makeLinks(
                    mbc,
                    clickableMBC,
                    ContextCompat.getColor(textView.context, R.color.rb_black),
                    false,
                        true
                )
                textView.makeLinks(
                    mpn,
                    clickableMPN,
                    ContextCompat.getColor(textView.context, R.color.rb_black),
                    false,
                    true
                )


            }
        }

    }

    /**
     * Only ELECTRONIC_COMMUNICATION_AGREEMENT starts the timed analytics event and passes 2, 13
     * and true. Every other type passes 0, -1 and false. optInValue is always passed through as it
     * stands.
     */
    private fun getLegalDocument(legalDocumentType: LegalDisclosureType, filePath: String = "") {

        var signatureRadioBtnValue = 0
        var signatureAccessibilityIdValue = -1
        var financialAckSwitchVisibilityValue = false

        if (legalDocumentType == LegalDisclosureType.ELECTRONIC_COMMUNICATION_AGREEMENT) {

            AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnDisclosures")

            signatureRadioBtnValue = 2
            signatureAccessibilityIdValue = 13
            financialAckSwitchVisibilityValue = true
        }

        // If fragmentManager is null, the function returns and no dialog is shown.
        LegalDialogFragment.newInstance(
                legalDocumentType, filePath, signatureRadioBtnValue,
                signatureAccessibilityIdValue, financialAckSwitchVisibilityValue, optInValue
        ).apply {
            // The host activity must implement LegalDialogFragment.OnClickListener, or this cast
            // throws ClassCastException.
            setListener(this@OnBoardingInfoFragment.activity as LegalDialogFragment.OnClickListener)
        }.show(fragmentManager ?: return, javaClass.name)
    }

    fun setEnabledContinueBtn(enabledContinueBtn: Boolean) {
        // Copying to a local val allows a smart cast on the mutable property.
        val mContinueButton = mContinueButton
        if (mContinueButton != null) mContinueButton.isEnabled = enabledContinueBtn
    }

    private val CAMERA_REQUEST: Int
    private val FILE_REQUEST: Int

    private var mImageUri: Uri? = null

    /**
     * Null or empty input returns false without running the pattern.
     */
    private fun isValidEmail(target: String?): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }

    }

    /**
     * Years.yearsBetween counts only whole years. One day short of minimumAge still counts as a
     * year less, so the check fails.
     */
    private fun isValidAge(userDob: DateTime?, minimumAge: Int): Boolean {
        val currentDate = DateTime()
        val years = Years.yearsBetween(userDob, currentDate)
        return years.years >= minimumAge
    }

    private fun cameraIntent() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                m.invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri())
        activity?.startActivityForResult(intent, CAMERA_REQUEST)
    }

    private fun setImageUri(): Uri? {

        // The file name is the app name, then the current millisecond count, then ".png", so each
        // capture gets a new file. The Uri is kept in mImageUri as well as returned.
        mImageUri = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val file = File(
                Environment.getExternalStorageDirectory().toString() + "/DCIM/",
                getString(R.string.app_name) + Calendar.getInstance().timeInMillis + ".png"
            )
            Uri.fromFile(file)
        } else {
            // When external storage is not mounted, the file goes under Pictures/<app name>, and
            // that folder is created if it is missing.
            val folder = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name)
            )
            if (!folder.exists()) folder.mkdirs()
            val file = File(
                folder,
                getString(R.string.app_name) + Calendar.getInstance().timeInMillis + ".png"
            )
            Uri.fromFile(file)

        }
        return mImageUri
    }


    private fun galleryIntent() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        activity?.startActivityForResult(Intent.createChooser(intent, "Select File"), FILE_REQUEST)
    }

    private val EXTERNAL_STORAGE_REQUEST: Int

    private fun selectImage() {

        if (checkPermission(mContext)) {
            showImageSelectorDialog()
        }
    }

    private fun showImageSelectorDialog() {
        val items = arrayOf<CharSequence>(getString(R.string.take_photo), getString(R.string.choose_from_lib), getString(R.string.cancel))

        // With no mContext there is no builder, so no dialog appears.
        val builder: AlertDialog.Builder? = if (mContext != null) AlertDialog.Builder(mContext!!) else null

        builder?.setTitle("Add Photo!")
        // The choice is found by comparing the tapped label with the string resources, not by its
        // index.
        builder?.setItems(items) { di, i ->
            when {
                items[i] == getString(R.string.take_photo) -> cameraIntent()
                items[i] == getString(R.string.choose_from_lib) -> galleryIntent()
                items[i] == getString(R.string.cancel) -> di.dismiss()
            }
        }
        builder?.show()
    }

    /**
     * Below API 23, permissions are granted at install time, so this returns true. From API 23,
     * both READ and WRITE must be granted. Otherwise the first missing one (READ before WRITE) is
     * requested and false is returned, so selectImage has to be called again after the grant.
     */
    private fun checkPermission(context: Context?): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            if (context != null && ContextCompat.checkSelfPermission(context,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    return true

                } else {

                    // When a rationale is due, the request is sent only if the user taps the
                    // positive button. Cancelling the dialog requests nothing.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        val builder = AlertDialog.Builder(context)
                        builder.setCancelable(true)
                        builder.setTitle(getString(R.string.camera_pm_title))
                        builder.setMessage(getString(R.string.camera_pm_desc))
                        builder.setPositiveButton(android.R.string.yes) { dialog, which ->
                            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
                        }
                        val dialog = builder.create()
                        dialog.show()
                    } else {
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
                    }

                    return false
                }
            } else {

                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    val builder: AlertDialog.Builder? = if (context != null) AlertDialog.Builder(context) else null
                    builder?.setCancelable(true)
                    builder?.setTitle(getString(R.string.camera_pm_title))
                    builder?.setMessage(getString(R.string.camera_pm_desc))
                    builder?.setPositiveButton(android.R.string.yes) { dialog, which ->
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
                    }

                    val dialog: AlertDialog? = builder?.create()
                    dialog?.show()

                } else {
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), EXTERNAL_STORAGE_REQUEST)
                }

                return false
            }
        } else {
            return true
        }
    }

}
