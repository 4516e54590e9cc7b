/*
 * Lets the user pick a proof-of-address document type from a horizontal list and attach it as a
 * camera photo, a gallery image or a PDF, then hands the result to VerificationScreenActivity.
 * Tapping a type enables Upload, which opens a bottom sheet of sources. Each source checks or
 * requests a runtime permission and then starts an activity for result. onActivityResult turns the
 * returned data into a FileObject, a preview and a display name, and then enables Done. The
 * attachment lives in companion-object fields, so it outlives this instance and is shown again in
 * onViewCreated unless the "AdProofResubmitValue" argument asks for a reset.
 */
package com.pelvatix.documosdk.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvatix.documosdk.R
import com.pelvatix.documosdk.data.model.FileObject
import com.pelvatix.documosdk.data.model.Identity
import com.pelvatix.documosdk.ui.activities.ImagePreviewActivity
import com.pelvatix.documosdk.ui.activities.VerificationScreenActivity
import com.pelvatix.documosdk.ui.adapters.UploadProofIdentityAdapter
import com.pelvatix.documosdk.utis.Cache
import com.pelvatix.documosdk.utis.FileUtils
import com.pelvatix.documosdk.utis.RecyclerItemClickListenr
import com.pelvatix.documosdk.utis.snack

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

/**
 * newInstance and onCreate repeat these values as literal strings, so changing only one side
 * breaks the round trip through the arguments.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class UploadProofAddressFragment : Fragment(), View.OnClickListener {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Replaced on every showBottomSheetDialog call. The result handlers and takePhoto dismiss
     * whichever sheet is stored here at that moment.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    private var adapter: UploadProofIdentityAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * onItemClick overwrites this with a short tag, and the tag becomes the base of every cached
     * or displayed file name. For example, "lease" gives "lease.png" or "lease.pdf".
     */
    private var selectedItem: String = "driverlicense"
    /**
     * setBulletedString sets both of these before any showBullet call reads them. lateinit throws
     * if showBullet runs first.
     */
    private lateinit var mText: String
    private lateinit var mSSBuilder: SpannableStringBuilder

    /**
     * -1 means no document type has been tapped yet. The ic_x_btn branch of onClick reads it to
     * decide whether Upload becomes active again.
     */
    private var selectedPos = -1
    private var addressMimeType: String? = null

    /**
     * Size in whole kilobytes after integer division by BYTES_PER_KB, so 5,000 bytes is stored as
     * 4.
     */
    private var addressFileSize: Long? = null

    private lateinit var addressCache: Cache

    /**
     * The order in which onViewCreated fills this list must match the position cases in
     * onItemClick. For example, position 3 is tagged "CC" only because the credit card entry is
     * the fourth one added.
     */
    private val proofAddressImages: ArrayList<Identity> = ArrayList()

    /**
     * Fields declared here are shared by every instance and last as long as the process. A file
     * attached earlier is therefore still present when the fragment is recreated, until resetData
     * clears it.
     */
    companion object {
        private const val BYTES_PER_KB = 1024
        private const val CAMERA_PERMISSION_CODE = 101
        private const val FILE_CHOOSER_PERMISSION_CODE = 102
        private const val REQUEST_CODE_IMAGE_CAPTURE = 1
        private const val REQUEST_CODE_CHOOSE_PHOTO = 2
        private const val REQUEST_CODE_FILE_PICKER = 3
        // This is a permission request code and is compared only in onRequestPermissionsResult.
        // Sharing the value 2 with REQUEST_CODE_CHOOSE_PHOTO therefore does not mix it up with
        // activity results.
        private const val REQUEST_PERMISSION_CHOOSE_FROM_GALLERY = 2
        // For a camera photo this holds the cached file path; for a gallery image or a PDF it
        // holds the content URI string. Done sends it as "AddressImagePath".
        private var currentPhotoPath: String? = null
        private var itemPosition: Int? = null
        private var addressFileObject: FileObject? = null
        // Kept so that updateScreenStatus can show a PDF preview again without rendering the file
        // a second time.
        private var pdfBitMapImage: Bitmap? = null
        // Sent to ImagePreviewActivity as "PDFUpload". Only the file-picker branch sets it to
        // true; the image branches set it to false.
        private var pdfIUpload: Boolean = false
        private var selectedFileName: String? = null

        private var selectedImage: Uri? = null

        @JvmStatic
        fun newInstance(param1: String, param2: String) = UploadProofAddressFragment().apply {
            arguments = Bundle().apply {
                putString("param1", param1)
                putString("param2", param2)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_upload_proof_identity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // Announces this screen with the local broadcast action "Upload_Proof_of_Address". Nothing
        // is sent when the fragment has no activity.
        val intent = Intent()
        intent.action = "Upload_Proof_of_Address"
        activity?.applicationContext?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }

        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.upload_proof_of_address)

        // Both buttons start inactive: Upload waits for a document type, and Done waits for an
        // attached file.
        requireView().findViewById<AppCompatButton>(R.id.btnDone).isEnabled = false
        requireView().findViewById<AppCompatButton>(R.id.btnDone).isClickable = false
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).isEnabled = false
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).isClickable = false

        requireView().findViewById<AppCompatButton>(R.id.btnDone).setOnClickListener(this)
        // The registration to this is replaced by the listener set after the adapter, so Upload
        // opens the source sheet instead of reaching onClick.
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ic_btnBack).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ic_x_btn).setOnClickListener(this)
        requireView().findViewById<CircleImageView>(R.id.ic_oval_shape).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvFileName).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground).setOnClickListener(this)
        // Starts hidden. onItemClick reads this visibility to tell whether a file is already
        // attached.
        requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground).visibility = View.GONE

        setBulletedString()

        // The !! throws when the fragment has no activity.
        addressCache = activity?.let { Cache(it) }!!
        requireView().findViewById<RecyclerView>(R.id.recyclerViewProofIdentity)
            .addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL))

        // Clearing first keeps the list at eight entries when the view is created again on the
        // same instance.
        proofAddressImages.clear()

        proofAddressImages.add(Identity(R.drawable.ic_ic_utility_bill, getString(R.string.utilitybill),""))
        proofAddressImages.add(Identity(R.drawable.ic_ic_pay_stub, getString(R.string.paystub),""))
        proofAddressImages.add(Identity(R.drawable.ic_ic_bank_statement, getString(R.string.bankstatement),""))
        proofAddressImages.add(Identity(R.drawable.ic_ic_credit_card, getString(R.string.credicard),""))
        proofAddressImages.add(Identity(R.drawable.ic_ic_insurance, getString(R.string.insurance),""))
        proofAddressImages.add(Identity(R.drawable.ic_ic_investment, getString(R.string.investment),""))
        proofAddressImages.add(Identity(R.drawable.ic_ic_lease, getString(R.string.lease),""))
        proofAddressImages.add(Identity(R.drawable.ic_ic_mortgage, getString(R.string.mortgage),""))

        linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewProofIdentity).layoutManager =
            linearLayoutManager
        adapter = UploadProofIdentityAdapter(proofAddressImages)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewProofIdentity).adapter = adapter

        requireView().findViewById<AppCompatButton>(R.id.btnUpload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showBottomSheetDialog()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.recyclerViewProofIdentity).addOnItemTouchListener(
            RecyclerItemClickListenr(view.context,
                requireView().findViewById<RecyclerView>(R.id.recyclerViewProofIdentity),

                object : RecyclerItemClickListenr.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // The tapped position is stored so that the close icon can later restore
                        // Upload.
                        selectedPos = position
                        //Upload stays disabled while a file is already shown
                        if(requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground).visibility == View.VISIBLE){
                            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isEnabled = false
                            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isClickable = false
                            requireView().findViewById<AppCompatButton>(R.id.btnUpload).setBackgroundResource(R.drawable.rounded_corner)
                        }else{
                            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isEnabled = true
                            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isClickable = true
                            requireView().findViewById<AppCompatButton>(R.id.btnUpload).setBackgroundResource(R.drawable.rounded_corner_black)
                        }
                        // Positions 0 to 7 follow the order of proofAddressImages. Any other
                        // position keeps the previous tag.
                        when(position){
                            0 -> selectedItem =  "utilitybill"
                            1 -> selectedItem =  "paystub"
                            2 -> selectedItem =  "bankstmt"
                            3 -> selectedItem =  "CC"
                            4 -> selectedItem =  "insurance"
                            5 -> selectedItem =  "investment"
                            6 -> selectedItem =  "lease"
                            7 -> selectedItem =  "mortgage"
                        }
                    }

                    override fun onItemLongClick(view: View, position: Int) {
                        Log.d("Long Click Pressed", "Long Click")
                    }
                })
        )
        // getBoolean returns false when the key is absent, and the elvis operator covers a
        // fragment with no arguments.
        val addRetakePhoto = arguments?.getBoolean("AdProofResubmitValue") ?: false
        Log.d("Fragment2:",addRetakePhoto.toString())
        // A resubmission clears the stored attachment, so the screen opens empty. Otherwise a
        // stored path together with a stored FileObject is shown again through updateScreenStatus.
        if (addRetakePhoto){
            resetData()
        }
        if (!addRetakePhoto && currentPhotoPath != null && addressFileObject != null){
            updateScreenStatus()
        }
    }

    /**
     * Places a BulletSpan with a 60 px gap over the first character of the first place the text
     * occurs in mText. A bullet span styles the whole paragraph it starts, so one character is
     * enough. For example, "Includes your address" follows a blank line, so the span covers only
     * its leading "I". The text must occur in mText, because indexOf otherwise returns -1 and
     * setSpan rejects a negative start.
     */
    protected fun showBullet(textToBullet: String?) {
        val bulletSpan = BulletSpan(60, Color.BLACK)
        mSSBuilder.setSpan(bulletSpan, mText.indexOf(textToBullet!!), mText.indexOf(textToBullet) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Builds a fresh dialog on each call and stores it in bottomSheetDialog so that other methods
     * can dismiss it.
     */
    private fun showBottomSheetDialog() {
        val view = layoutInflater.inflate(R.layout.bottom_sheet_photo_chooser, null)

        bottomSheetDialog = BottomSheetDialog(view.context)
        bottomSheetDialog!!.setContentView(view)
        // The parent exists only after setContentView; it is the sheet container that
        // BottomSheetBehavior.from expects.
        val parent = view.parent as View

        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        // Opens fully expanded, so the whole sheet shows without dragging.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog!!.show()

        // A view keeps one click listener, so these registrations to this are replaced by the
        // lambdas set right after them.
        view.findViewById<AppCompatTextView>(R.id.btnTakePhoto).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.btnUploadPhoto).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.btnUploadFile).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.btnCancel).setOnClickListener(this)

        view.findViewById<AppCompatTextView>(R.id.btnCancel).setOnClickListener {
            bottomSheetDialog?.dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.btnTakePhoto).setOnClickListener {
            takePhoto(it)
        }

        view.findViewById<AppCompatTextView>(R.id.btnUploadPhoto).setOnClickListener {
            chooseFromGallery()
        }

        view.findViewById<AppCompatTextView>(R.id.btnUploadFile).setOnClickListener {
            openFileChooser()
        }
    }

    /**
     * Routes each permission answer by its request code. The gallery code opens the photo picker
     * whether or not the permission was granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Without EXTRA_OUTPUT, the camera returns only a small thumbnail Bitmap in the
                // "data" extra, which the capture branch of onActivityResult reads.
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE)
            } else {
                Toast.makeText(
                    activity?.applicationContext,
                    "Oops you just denied the permission for the camera",
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if(requestCode == FILE_CHOOSER_PERMISSION_CODE){
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Permission granted!", Toast.LENGTH_SHORT).show()
                browseFile()
            } else {
                Toast.makeText(context, "Permission denied!", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == REQUEST_PERMISSION_CHOOSE_FROM_GALLERY) {
            openPhotoChooser()
        }
    }

    /**
     * The sheet is dismissed in both branches. After a permission prompt, the capture therefore
     * starts from onRequestPermissionsResult with no sheet open.
     */
    private fun takePhoto(v: View) {
        if (ContextCompat.checkSelfPermission(
                v.context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE)
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_CODE
            )
        }
        bottomSheetDialog?.dismiss()
    }

    private fun openFileChooser() {
        // Below API 23, permissions are granted at install time, so no runtime request is needed.
        // From API 33 the legacy read permission is not granted, and the system picker needs none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 33) {
            // result is null when the fragment has no activity. The check treats null as not
            // granted and asks for the permission.
            val result :Int? = activity?.applicationContext?.let { ActivityCompat.checkSelfPermission(it, Manifest.permission.READ_EXTERNAL_STORAGE) }
            if (result == PackageManager.PERMISSION_GRANTED) {
                browseFile()
            } else {
                requestPermissions( // This method will ask for permission
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    FILE_CHOOSER_PERMISSION_CODE
                )
            }
        } else {
            browseFile()
        }
    }

    /**
     * ACTION_GET_CONTENT is limited to PDFs. CATEGORY_OPENABLE asks for items that can be opened
     * as a stream, which the copy in openPdfFromStorage reads from.
     */
    private fun browseFile() {
        val fileIntent = Intent(Intent.ACTION_GET_CONTENT)
        fileIntent.type = "application/pdf"
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE)
        val intent = Intent.createChooser(fileIntent, "Choose a file")
        startActivityForResult(intent, REQUEST_CODE_FILE_PICKER)
    }

    /**
     * EXTRA_MIME_TYPES narrows the picker to JPEG and PNG when the picker app honours that extra.
     */
    private fun openPhotoChooser() {
        val intentPickPhoto =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intentPickPhoto.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
        this.startActivityForResult(intentPickPhoto, REQUEST_CODE_CHOOSE_PHOTO)
    }

    /**
     * Checks the write permission. When it is missing, the answer to the request leads to
     * openPhotoChooser through onRequestPermissionsResult, whether granted or not.
     */
    private fun chooseFromGallery() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_PERMISSION_CHOOSE_FROM_GALLERY
            )
        } else {
            openPhotoChooser()
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled capture or pick leaves the previous attachment and
     * button states untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_IMAGE_CAPTURE -> {
                    // The cast throws when the result carries no "data" Bitmap.
                    val thumbnail = data?.extras?.get("data") as Bitmap
                    // The path below is the returned directory plus "<selectedItem>.png". For
                    // example, the tag "paystub" gives ".../paystub.png".
                    val cacheDirPath = addressCache.saveImgToCache(thumbnail, selectedItem)
                    //Show the captured thumbnail
                    requireView().findViewById<CircleImageView>(R.id.ic_oval_shape).setImageBitmap(thumbnail)
                    pdfIUpload = false
                    currentPhotoPath = "$cacheDirPath/$selectedItem.png"
                    selectedImage = Uri.parse(currentPhotoPath)
                    requireView().findViewById<TextView>(R.id.tvFileName).text = "$selectedItem.png"
                    selectedFileName = "$selectedItem.png"
                    // The "png" extension of that path maps to "image/png".
                    addressMimeType = getMimeType("$selectedImage")
                    // Uri.parse keeps a plain path as the same text, so this reads the cached
                    // file. length is 0 when no file exists at that path.
                    val fileSize: Long = File("$selectedImage").length()
                    addressFileSize = fileSize / BYTES_PER_KB

                    // The !! throws if no MIME type was found. The camera object gets the path as
                    // both its first and fourth arguments, with true.
                    addressFileObject = addressMimeType?.let {
                        FileObject("$selectedImage", it,addressFileSize!!,"$selectedImage",true)
                    }!!
                }
                REQUEST_CODE_CHOOSE_PHOTO -> {
                    if (data != null) {
                        selectedImage = data.data
                        if (selectedImage != null) {
                            // The MediaStore _data lookup can return null. In that case
                            // FileUtils.getPath is tried on the same URI.
                            var addressPath: String? = getPathFromURI(selectedImage)
                            Log.d("selectedImage:","$selectedImage")
                            Log.d("AddressPath:","$addressPath")
                            if (addressPath.equals("null") || addressPath == null) {
                                addressPath = activity?.let {
                                    FileUtils.getPath(
                                        it,
                                        selectedImage!!
                                    )
                                }
                            }
                            Log.d("AddressPath:","$addressPath")
                            requireView().findViewById<CircleImageView>(R.id.ic_oval_shape).setImageURI(selectedImage)
                            pdfIUpload = false
                            addressMimeType = FileUtils.getMimeType(requireContext(), selectedImage!!)
                            //Fall back to the file extension when no MIME type is resolved
                            if (addressMimeType == null || addressMimeType.equals("null")) {
                                // For example, a path ending in ".jpg" yields "image/jpg".
                                addressMimeType = "${File("$addressPath").extension}"
                                addressMimeType = "image/$addressMimeType"
                            }
                            val fileSize: Long = File("$addressPath").length()
                            addressFileSize = fileSize / BYTES_PER_KB
                            // Unlike the camera and PDF branches, the gallery object gets an empty
                            // fourth argument and false.
                            addressFileObject = addressMimeType?.let {
                                FileObject(
                                    "$addressPath",
                                    it,
                                    addressFileSize!!,
                                    "",
                                    false
                                )
                            }!!
                            currentPhotoPath = "$selectedImage"
                            // The subtype after '/' becomes the displayed extension. For example,
                            // "image/jpeg" with the tag "bankstmt" shows "bankstmt.jpeg".
                            val extension = addressMimeType?.split('/')?.get(1)
                            requireView().findViewById<TextView>(R.id.tvFileName).text = "$selectedItem.$extension"
                            selectedFileName = "$selectedItem.$extension"
                            bottomSheetDialog?.dismiss()
                        }
                    }
                }
                REQUEST_CODE_FILE_PICKER -> {
                    if (data != null) {
                        selectedImage = data.data
                        if (selectedImage != null) {
                            // The original file's path is used only for its size. The preview and
                            // the FileObject use a copy in the cache directory.
                            val addressPath: String? = activity?.let {
                                FileUtils.getPath(
                                    it,
                                    selectedImage!!
                                )
                            }
                            addressMimeType = "application/pdf"
                            Log.d("onActivityResult: ", selectedImage.toString())
                            Log.d("onActivityResult: ", "$addressPath")
                            Log.d("onActivityResult: ", "$addressMimeType")
                            val fileSize: Long = File(addressPath).length()
                            // The limit is 25000 KB of 1024 bytes each. 25,600,000 bytes gives
                            // 25000 and passes, while 25,601,024 bytes gives 25001 and is rejected
                            // before any copy is made. Returning here also skips the button update
                            // at the end of onActivityResult.
                            if (fileSize / BYTES_PER_KB > 25000){
                                bottomSheetDialog?.dismiss()
                                view?.snack("Upload Failed. Make sure your file is not larger than 25MB.")
                                return
                            }
                            pdfIUpload = true
                            // There is one cache file per document tag, so a later PDF for the
                            // same tag overwrites the earlier copy.
                            val path = "$selectedItem.pdf"
                            val fileCopy = File(activity?.cacheDir, path)
                            Log.d("FileObject:",fileCopy.toString())
                            openPdfFromStorage(selectedImage!!,fileCopy)
                            addressFileSize = fileSize / BYTES_PER_KB
                            addressFileObject = addressMimeType?.let {
                                FileObject(
                                    "$fileCopy",
                                    it,
                                    addressFileSize!!,
                                    "$fileCopy",
                                    true
                                )
                            }!!
                            // The FileObject points at the cache copy, but the path that Done
                            // passes on is the picked content URI.
                            currentPhotoPath = "$selectedImage"
                            requireView().findViewById<TextView>(R.id.tvFileName).text = "$selectedItem.pdf"
                            selectedFileName = "$selectedItem.pdf"
                            bottomSheetDialog?.dismiss()
                        }
                    }
                }
            }
            // Runs after any handled request code: Upload is turned off, Done is turned on and the
            // file row is shown.
            updateFdAndButtonStatus(false, true, true)
        }
    }

    //Get MIME type from the file extension of the URL
    fun getMimeType(url: String): String? {
        // getFileExtensionFromUrl takes the text after the last dot, so ".../lease.png" gives
        // "png" and then "image/png". The string template turns an unknown extension into the text
        // "null" instead of null.
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = "${MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)}"
        }
        return type
    }

    //Get Path From URI
    fun getPathFromURI(contentUri: Uri?): String? {
        // Reads the MediaStore _data column of the URI. The result is null for a null URI, a
        // detached fragment, a null cursor or an empty cursor. getColumnIndexOrThrow throws when
        // the provider has no such column. The cursor is closed before returning.
        var res: String? = null
        val proj =
            arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? =
            contentUri?.let { context?.contentResolver?.query(it, proj, null, null, null) }
        if (cursor?.moveToFirst() == true) {
            val column_index: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            res = cursor.getString(column_index)
        }
        cursor?.close()
        return res
    }

    //Copies the picked PDF into the cache and shows its first page
    private fun openPdfFromStorage(data: Uri, fileCopy: File) {
        // The copy must finish before the descriptor is opened, because the renderer reads the
        // cache file rather than the URI. PdfRenderer needs a seekable descriptor, and a regular
        // file provides one.
        val activity = requireActivity()
        FileUtils.copyFile(activity, fileCopy, data)

        val fileDescriptor = ParcelFileDescriptor.open(fileCopy, ParcelFileDescriptor.MODE_READ_ONLY)

        // 0 is for page 1, then increment to view the corresponding pages
        val renderer = PdfRenderer(fileDescriptor)
        val page = renderer.openPage(0)

        // there are multiple Bitmap.Config values to choose from
        // use ARGB_8888 as a safe default
        pdfBitMapImage = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        // The bitmap uses the page size in points as pixels. For example, a 612 by 792 point page
        // in ARGB_8888 needs 612 × 792 × 4 = 1,938,816 bytes.
        page.render(pdfBitMapImage!!, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY) // Display the page
        // The page has to be closed before the renderer, because PdfRenderer throws when it is
        // closed while a page is still open.
        page.close()
        // Closing the renderer also closes the file descriptor it was given.
        renderer.close()

        // The bitmap also stays in the companion field so that updateScreenStatus can show it
        // again.
        requireView().findViewById<CircleImageView>(R.id.ic_oval_shape).setImageBitmap(pdfBitMapImage)
    }

    /**
     * Dispatches clicks from the views registered with this in onViewCreated. Upload's clicks do
     * not arrive here, because its listener is replaced.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.ic_btnBack -> {
                Log.d("BackButton -> ", "onClick: ")
                activity?.finish()
            }
            // The host activity is finished first, and VerificationScreenActivity is then started
            // from it. The FileObject travels as a Serializable extra, and "AddressResubmit" is
            // the string "false", not a boolean.
            R.id.btnDone -> {
                activity?.finish()
                val intent = Intent(activity, VerificationScreenActivity::class.java)
                intent.putExtra("AddressExtras", "address")
                intent.putExtra("AddressImagePath", currentPhotoPath)
                intent.putExtra("AddressResubmit","false")
                val bundle = Bundle()
                bundle.putSerializable("AddressFileObject",addressFileObject)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.recyclerView -> {
                (p0?.tag as UploadProofIdentityAdapter.IdentityHolder).adapterPosition
            }
            // The !! throws when no file has been attached yet.
            R.id.ic_oval_shape -> {
                val imgIntent = Intent(context, ImagePreviewActivity::class.java)
                imgIntent.putExtra("IdentityChoosePhotoUri",addressFileObject!!.fileName)
                imgIntent.putExtra("PDFUpload",pdfIUpload)
                imgIntent.putExtra("selectedItemName", selectedFileName)
                context?.startActivity(imgIntent)
            }
            // Hides the file row and turns Done off; Upload becomes active again only if a type
            // was tapped. The companion fields keep the attachment, so it reappears the next time
            // the view is created without the resubmit flag.
            R.id.ic_x_btn -> {
                when (selectedPos) {
                    -1 -> {
                        updateFdAndButtonStatus(false, false, false)
                    }
                    else -> {
                        updateFdAndButtonStatus(true, false, false)
                    }
                }
            }
        }
    }

    /**
     * Items are separated by blank lines and each one begins right after a newline, so every
     * showBullet call lands on the start of a paragraph. The strings passed below must match this
     * text exactly.
     */
    private fun setBulletedString() {
        mText = "\nIncludes your first and last name\n\n" +
                "Includes your address\n\n" +
                "Includes Name of the company issuing the document\n\n" +
                "Includes Date When the Document Was Issued\n\n" +
                "Is issued within the last 60 days\n\n" +
                "Is either a .pdf, .png, or .jpeg file\n\n" +
                "Is not larger than 25MB"
        mSSBuilder = SpannableStringBuilder(mText)
        showBullet("Includes your first and last name")
        showBullet("Includes your address")
        showBullet("Includes Name of the company issuing the document")
        showBullet("Includes Date When the Document Was Issued")
        showBullet("Is issued within the last 60 days")
        showBullet("Is either a .pdf, .png, or .jpeg file")
        showBullet("Is not larger than 25MB")

        requireView().findViewById<TextView>(R.id.bulletList).text = mSSBuilder
    }

    /**
     * The first flag sets Upload, the second Done and the third the file row. Each button gets its
     * enabled state, its clickable state and the matching background together.
     */
    private fun updateFdAndButtonStatus(upldBtnStatus: Boolean,doneBtnStatus: Boolean,fileDisplay: Boolean) {

        if (upldBtnStatus){
            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isEnabled = true
            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isClickable = true
            requireView().findViewById<AppCompatButton>(R.id.btnUpload).setBackgroundResource(R.drawable.rounded_corner_black)
        }else{
            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isEnabled = false
            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isClickable = false
            requireView().findViewById<AppCompatButton>(R.id.btnUpload).setBackgroundResource(R.drawable.rounded_corner)
        }

        if (doneBtnStatus){
            requireView().findViewById<AppCompatButton>(R.id.btnDone).isEnabled = true
            requireView().findViewById<AppCompatButton>(R.id.btnDone).isClickable = true
            requireView().findViewById<AppCompatButton>(R.id.btnDone).setBackgroundResource(R.drawable.rounded_corner_black)
        }else{
            requireView().findViewById<AppCompatButton>(R.id.btnDone).isEnabled = false
            requireView().findViewById<AppCompatButton>(R.id.btnDone).isClickable = false
            requireView().findViewById<AppCompatButton>(R.id.btnDone).setBackgroundResource(R.drawable.rounded_corner)
        }

        if (fileDisplay){
            requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground).visibility = View.GONE
        }

    }

    /**
     * Restores the attached state from the companion fields, for example when the view is
     * recreated after a file was chosen. Upload is turned off and Done on.
     */
    private fun updateScreenStatus(){
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).isEnabled = false
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).isClickable = false
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).setBackgroundResource(R.drawable.rounded_corner)

        requireView().findViewById<AppCompatButton>(R.id.btnDone).isEnabled = true
        requireView().findViewById<AppCompatButton>(R.id.btnDone).isClickable = true
        requireView().findViewById<AppCompatButton>(R.id.btnDone).setBackgroundResource(R.drawable.rounded_corner_black)

        // A PDF shows the stored first-page bitmap. Other types are shown from their file name;
        // for images this is a plain path, which ImageView decodes from the file because it has no
        // scheme.
        if (addressFileObject != null && addressFileObject?.mimeType == "application/pdf"){
            requireView().findViewById<CircleImageView>(R.id.ic_oval_shape).setImageBitmap(pdfBitMapImage)
        }else{
            requireView().findViewById<CircleImageView>(R.id.ic_oval_shape).setImageURI(Uri.parse(addressFileObject!!.fileName))
        }

        requireView().findViewById<TextView>(R.id.tvFileName).text = selectedFileName
        requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground).visibility = View.VISIBLE

    }

    /**
     * Clears the fields that restoring depends on. pdfIUpload keeps its value until the next
     * attachment sets it.
     */
    private fun resetData(){
        currentPhotoPath = null
        addressFileObject = null
        pdfBitMapImage = null
        selectedImage = null
        itemPosition = null
        selectedFileName = null
    }
}
