package com.pelvatix.visp.famoney.ui.onboarding

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.ChildProfile
import com.pelvatix.visp.famoney.model.LegalDisclosureType
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.WalletAccountInfo
import com.pelvatix.visp.famoney.ui.BottomDialogInfoFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.FileChooser
import com.pelvatix.visp.famoney.utils.NMImageUploadHelper
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.viewmodel.OnboardingViewModel
import com.pelvatix.visp.famoney.widget.RoundedImageView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.JvmStatic
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

// Onboarding info screen: profile photo upload, legal documents and SSN entry.
class OnBoardingInfoFragment : Fragment(),
        View.OnClickListener, BottomDialogInfoFragment.ItemClickListener {
    private var mCenterHeaderImgKid: RoundedImageView? = null
    internal var mContext: Context? = null
    private var mParentSSN: EditText? = null

    lateinit var onboardingViewModel: OnboardingViewModel
    private val EXTERNAL_STORAGE_REQUEST = 0
    private val CAMERA_REQUEST = 1
    private val FILE_REQUEST = 2

    private var mImageUri: Uri? = null

    private var mBody: MultipartBody.Part? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == EXTERNAL_STORAGE_REQUEST) {
            // An empty result means the permission dialog was dismissed, and it is treated the
            // same as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImageSelectorDialog()
            } else {
                val builder = mContext?.let { AlertDialog.Builder(it) }
                builder?.setCancelable(true)
                builder?.setTitle(getString(R.string.camera_pm_title))
                builder?.setMessage(getString(R.string.camera_pm_not_avail_desc))
                builder?.setPositiveButton(android.R.string.yes,
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                builder?.create()?.show()
            }
        }
    }

    /**
     * A gallery pick reports its image in the result intent. A camera result is read from
     * mImageUri instead, so it is ignored while that field is unset.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILE_REQUEST) {
                onCameraGalleryResultRecived(data?.data)
            } else if (requestCode == CAMERA_REQUEST && mImageUri != null) {
                onCameraGalleryResultRecived(mImageUri)
            }
        }
    }

    private fun onCameraGalleryResultRecived(selectedImageUri: Uri?) {
        val thumbnail: Bitmap?
        try {
            thumbnail = NMImageUploadHelper.getThumbnail(mContext, selectedImageUri)
        } catch (e: IOException) {
            handleError()
            return
        }
        // The original file name is reused for a copy in the app cache dir. That copy holds the
        // PNG-encoded thumbnail, not the full image.
        val path = FileChooser.getPath(mContext, selectedImageUri)
        if (path != null) {
            onboardingViewModel.imagePath = path
            val path = onboardingViewModel.imagePath
            val nm = path.substring(
                    onboardingViewModel.imagePath.lastIndexOf("/") + 1)
            val file = File(activity?.cacheDir, nm)
            try {
                file.createNewFile()

                val bos = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument 0 has no effect on the output.
                thumbnail?.compress(
                        Bitmap.CompressFormat.PNG, 0, bos) // YOU can also save it in JPEG
                val bitmapdata = bos.toByteArray()

                val fos = FileOutputStream(file)
                fos.write(bitmapdata)
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                handleError()
            }

            val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
            // The server reads the upload from the multipart field "fileToUpload". The file name
            // sent is the cached copy's name.
            mBody = MultipartBody.Part.createFormData("fileToUpload", file.name, requestFile)
            setProfileImage()
            mBody?.let { onboardingViewModel.uploadProfilePictureToServer(it) }
        } else {
            handleError()
            Commons.showToast(mContext,
                    getString(R.string.external_directory_failure))
        }
    }

    /**
     * The preview decodes the full image at imagePath, not the thumbnail. It is posted so it runs
     * on the view's UI thread.
     */
    private fun setProfileImage() {
        mCenterHeaderImgKid?.let { imageView ->
            imageView.post {
                imageView.setImageBitmap(BitmapFactory.decodeFile(onboardingViewModel.imagePath))
            }
        }
    }

    private fun handleError() {
        if (NicoPrefs.isLoggedAsParent()) {
            mCenterHeaderImgKid?.setImageResource(R.drawable.ic_rb_accounts_ic_profile_inactive_72)
        } else {
            mCenterHeaderImgKid?.setImageResource(R.drawable.ic_rb_accounts_ic_profile_inactive_72)
        }
    }

    private fun subscribeOnboardingEvents() {
        onboardingViewModel.photoUploadStatus.observe(viewLifecycleOwner, object : Observer<ApiResponse<ResponseBody>> {
            override fun onChanged(it: ApiResponse<ResponseBody>?) {

                // Upload errors reset the photo only while the screen state byte is 1 and the
                // fragment is attached.
                if (isAdded && it?.status == RequestStatus.ERROR && getCurrentState() == 1.toByte()) {
                    handleError()
                }
            }
        })

        onboardingViewModel.shouldOpenElectronicCommunicationsAgreement.observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                // The agreement is opened only in screen state 3.
                if (it!! && (getCurrentState() == 3.toByte())) {
                    getLegalDocument(LegalDisclosureType.ELECTRONIC_COMMUNICATION_AGREEMENT)
                }
            }
        })
    }

    /**
     * Method to hide keyboard
     */
    internal fun hideSoftKeyboard() {
        // Hiding needs the focused view's window token, so nothing is done when no view has focus.
        if (activity?.getCurrentFocus() != null) {
            val inputMethodManager = getActivity()?.getSystemService(
                    Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(activity?.getCurrentFocus()?.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    inner class AppTextChangeWatcher : TextWatcher {
        internal var isInitilized = false
        internal var isSpinnerTouched = false
        private var views: Array<out EditText>? = null
        private var spinner: Spinner? = null

        fun setSpinner(spinner: Spinner?) {
            this.spinner = spinner
            // Returning false lets the spinner still handle the touch. The flag only records that
            // a user touch happened.
            spinner?.setOnTouchListener { _, _ ->
                isSpinnerTouched = true
                false
            }
            spinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    setFormSpinnerInputStyle(parent)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            })
        }

        /**
         * init fields with this TextWatcher.
         *
         * @param views
         */
        fun init(vararg views: EditText) {
            this.views = views
            for (view in views) {
                view.addTextChangedListener(this)
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    internal fun setFormSpinnerInputStyle(parent: AdapterView<*>) {
        // Child 0 is the view showing the current selection, and it must be a TextView.
        val textView = parent.getChildAt(0) as TextView
        activity?.let { textView.setTextColor(ContextCompat.getColor(it, R.color.dark_nico)) }
        textView.setTypeface(textView.typeface, Typeface.NORMAL)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    override fun onDialogItemClick(item: String) {
        getLegalDocument(LegalDisclosureType.THE_BANCROP_CONSUMER_PRIVACY_POLICY,
                getString(R.string.mbc_privacy_notice_dot))
    }

    interface OnBoardingInfoFragmentListener {
        fun onParentProfileCreation(accountInfo: WalletAccountInfo)
        fun onParentProfileComplete(parentProfileAddress: ParentProfile)
        fun onChildProfileCreation(childProfile: ChildProfile)
        fun onChildProfileComplete(childProfileAddress: ChildProfile)
        fun onWalletCreation(walletAccountInfo: WalletAccountInfo)
        fun onKidEditInfoClicked()
        fun onKidEditAddressClicked()
        fun onExitSelected(state: Byte)
        fun onInfoBackPressed(state: Boolean)
        fun onContinuePressedOnBoardingInfo(state: Byte)
    }

    inner class SSNTextWatcher : TextWatcher {
        private var mShouldDeleteSpace: Boolean = false

        /**
         * Records whether the character just before the edit point is a space. At start 0 the
         * previous value is kept until afterTextChanged resets it.
         */
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            if (start > 0) {
                mShouldDeleteSpace = " " == s.subSequence(start - 1, start).toString()
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable) {

            // Detached while the text is rewritten, because setText would call this watcher again
            // and reformat its own output.
            mParentSSN?.removeTextChangedListener(this)

            val cursorPosition = mParentSSN?.selectionStart
            val formatted = formatText(editable)
            mParentSSN?.setText(formatted)
            if (cursorPosition != null) {
                // Moves the cursor by the number of characters formatting added or removed. With
                // cursor 4 on "1234", the result "123 4" is one longer, so the cursor goes to 5.
                mParentSSN?.setSelection(cursorPosition + (formatted.length - editable.length))
            }
            if (cursorPosition != null) {
                // A cursor at 0 with text present would leave the caret before the digits, so it
                // is moved to the end.
                if (cursorPosition == 0 && editable.isNotEmpty()) {
                    mParentSSN?.setSelection(formatted.length)
                }
            }

            // Cleared so the next edit starts with no pending space removal.
            if (mShouldDeleteSpace) {
                mShouldDeleteSpace = false
            }

            mParentSSN?.addTextChangedListener(this)
        }

        /**
         * Inserts a space before the last character when the raw text reaches length 4 or 7,
         * giving a 3-2-4 grouping: "1234" becomes "123 4", and "123 456" becomes "123 45 6". Other
         * lengths pass through unchanged.
         */
        private fun formatText(text: CharSequence): String {
            val formatted = StringBuilder()
            if (text.length == 4 || text.length == 7) {
                if (!mShouldDeleteSpace) {
                    formatted.append(text.subSequence(0, text.length - 1).toString()
                            + " "
                            + text[text.length - 1])
                } else {
                    formatted.append(text.subSequence(0, text.length - 1).toString())
                }
            } else {
                formatted.append(text)
            }
            return formatted.toString()
        }
    }

    companion object {

        /**
         * newInstance stores the initial screen state byte under this key.
         */
        private val ARG_KID_CHOICE = "info_state"

        @JvmStatic
        fun newInstance(param1: Byte): OnBoardingInfoFragment {

            val fragment = OnBoardingInfoFragment()
            val args = Bundle()
            args.putByte(ARG_KID_CHOICE, param1)
            fragment.arguments = args
            return fragment
        }
    }
}
