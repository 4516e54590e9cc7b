/*
 * Lets the user choose one of two SSN proof document types and attach it by camera, gallery or PDF
 * picker, then passes the attachment to VerificationScreenActivity. Tapping a type enables Upload,
 * which opens a bottom sheet of sources. Each source checks or requests a permission and starts an
 * activity for result. onActivityResult builds the FileObject, the preview and the display name,
 * and then enables Done; PDFs over 25000 KB are rejected first. Attachment state lives in the
 * companion object, so it outlasts this instance and is restored in onViewCreated unless
 * "SSNProofResubmitValue" is true.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvatix.documosdk.R
import com.pelvatix.documosdk.data.model.FileObject
import com.pelvatix.documosdk.data.model.Identity
import com.pelvatix.documosdk.ui.activities.ImagePreviewActivity
import com.pelvatix.documosdk.ui.activities.VerificationScreenActivity
import com.pelvatix.documosdk.ui.adapters.UploadProofSSNAdapter
import com.pelvatix.documosdk.utis.Cache
import com.pelvatix.documosdk.utis.FileUtils
import com.pelvatix.documosdk.utis.RecyclerItemClickListenr
import com.pelvatix.documosdk.utis.snack
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File

/**
 * newInstance and onCreate repeat these values as literal strings, so both places must change
 * together.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class UploadProofSSNFragment : Fragment(), View.OnClickListener {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Holds two entries whose order matches the position cases in onItemClick: 0 is "social" and 1
     * is "w2Form".
     */
    private val proofSsnImages = ArrayList<Identity>()

    /**
     * -1 until a type is tapped. The ic_x_btn branch of onClick reads it to decide whether Upload
     * becomes active again.
     */
    private var selectedPos: Int = -1
    private var bottomSheetDialog: BottomSheetDialog? = null
    private lateinit var adapter: UploadProofSSNAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var ssnCache: Cache
    /**
     * Whole kilobytes after integer division by BYTES_PER_KB.
     */
    private var ssnFileSize: Long? = null
    private var ssnMimeType: String? = null

    /**
     * Keeps "driverlicense" until a tap sets "social" or "w2Form". It is the base of cached and
     * displayed file names, for example "w2Form.pdf".
     */
    private var selectedItemLabel = "driverlicense"
    private var mText: String? = null
    private var mSSBuilder: SpannableStringBuilder? = null


    /**
     * Fields here are shared by every instance for the life of the process, which is how an
     * earlier attachment is shown again on a recreated fragment until resetData clears it.
     */
    companion object {
        @JvmStatic
        private var currentPhotoPath: String? = null
        private const val CAMERA_PERMISSION_CODE = 101
        private const val FILE_CHOOSER_PERMISSION_CODE = 102
        @JvmStatic
        private var pdfBitMapImage: Bitmap? = null
        /**
         * Sent to ImagePreviewActivity as "PDFUpload". It is true only after the file-picker
         * branch.
         */
        private var pdfIUpload: Boolean = false
        @JvmStatic
        private var selectedImage: Uri? = null

        private const val REQUEST_CODE_FILE_PICKER = 3
        private const val REQUEST_CODE_CHOOSE_PHOTO = 2
        /**
         * A permission request code, compared only in onRequestPermissionsResult, so sharing 2
         * with REQUEST_CODE_CHOOSE_PHOTO does not mix it up with activity results.
         */
        private const val REQUEST_PERMISSION_CHOOSE_FROM_GALLERY = 2
        private const val REQUEST_CODE_IMAGE_CAPTURE = 1
        private const val BYTES_PER_KB = 1024
        @JvmStatic
        private var ssnFileObject: FileObject? = null
        @JvmStatic
        private var itemPosition: Int? = null
        @JvmStatic
        private var selectedItemName: String? = null
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            UploadProofSSNFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("UploadProofSSNFragment", "onCreate: ")
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("UploadProofSSNFragment", "onCreateView: ")
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_upload_proof_ssn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("UploadProofSSNFragment", "onViewCreated: ")
        val localIntent = Intent()
        // Announces this screen with the local broadcast action "Upload_Proof_of_SSN". Nothing is
        // sent when the fragment has no activity.
        localIntent.action = "Upload_Proof_of_SSN"
        activity?.applicationContext?.let {
            LocalBroadcastManager.getInstance(it)?.sendBroadcast(localIntent)
        }
        //Setting Header Title
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.upload_proof_of_ssn)

        // Disable Upload Button
        val buttonUpload = requireView().findViewById<AppCompatButton>(R.id.btnUpload)
        // Upload stays inactive until a type is tapped, and Done until a file is attached.
        buttonUpload.isEnabled = false
        buttonUpload.isClickable = false

        // Disable Done Button
        val buttonDone = requireView().findViewById<AppCompatButton>(R.id.btnDone)
        buttonDone.isEnabled = false
        buttonDone.isClickable = false

        // Binding click events
        requireView().findViewById<AppCompatButton>(R.id.btnDone).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ic_btnBack).setOnClickListener(this)
        // Replaced by the listener set after the adapter, so Upload opens the source sheet rather
        // than reaching onClick.
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).setOnClickListener(this)
        requireView().findViewById<CircleImageView>(R.id.ic_oval_shape).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ic_x_btn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvFileName).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground).setOnClickListener(this)

        val fileDisplayBackground = requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground)
        // Starts hidden. onItemClick reads this visibility to tell whether a file is already
        // attached.
        fileDisplayBackground.visibility = View.GONE

        //Setting the Bulleted String
        setBulletedString()

        //Setting Cache Reference
        ssnCache = Cache(activity!!)

        //Adding the document types to choose from
        proofSsnImages.clear()
        // Refilled after a clear, so recreating the view on the same instance still leaves exactly
        // two entries.
        proofSsnImages.add(
            Identity(
                R.drawable.ic_ic_ssncard,
                getString(R.string.ssncard),
                ""
            )
        )
        proofSsnImages.add(Identity(R.drawable.ic_ic_w2, getString(R.string.w2), ""))

        //Adapter Creation Function
        linearLayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.recyclerViewProofIdentity)
        recyclerView.layoutManager = linearLayoutManager
        adapter = UploadProofSSNAdapter(proofSsnImages)
        recyclerView.adapter = adapter

        //Upload Button Click Listener
        requireView().findViewById<AppCompatButton>(R.id.btnUpload)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showBottomSheetDialog()
                }
            })

        //Check Item in RecyclerView
        recyclerView.addOnItemTouchListener(RecyclerItemClickListenr(view.context,
            recyclerView,
            object : RecyclerItemClickListenr.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The tapped position is kept for the close icon. A file already on display
                    // keeps Upload inactive; otherwise it is enabled.
                    selectedPos = position
                    val fileDisplayBackground = requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground)
                    if (fileDisplayBackground.visibility==View.VISIBLE){
                        val buttonUpload = requireView().findViewById<AppCompatButton>(R.id.btnUpload)
                        buttonUpload.isEnabled = false
                        buttonUpload.isClickable = false
                        buttonUpload.setBackgroundResource(R.drawable.rounded_corner)
                    }else{
                        val buttonUpload = requireView().findViewById<AppCompatButton>(R.id.btnUpload)
                        buttonUpload.isEnabled = true
                        buttonUpload.isClickable = true
                        buttonUpload.setBackgroundResource(R.drawable.rounded_corner_black)
                    }
                    // Any position other than 0 or 1 keeps the previous label.
                    when (position) {
                        0 -> {
                            selectedItemLabel = "social"
                        }
                        1 -> {
                            selectedItemLabel = "w2Form"
                        }
                    }
                }

                override fun onItemLongClick(view: View?, position: Int) {
                    Log.d("Long Click Pressed","Long Click")
                }
            }))

        // Resetting Data
        val resubmitValue = arguments?.getBoolean("SSNProofResubmitValue") ?:false
        Log.d("Fragment3:",resubmitValue.toString())
        // getBoolean gives false when the key is missing, and the elvis operator covers absent
        // arguments. A resubmission clears the stored attachment.
        if (resubmitValue){
           resetData()
        }

        // Restores only when neither a resubmit was requested nor the path or FileObject is
        // missing.
        if (!resubmitValue && currentPhotoPath != null && ssnFileObject != null){
            updateScreenStatus()
        }
}

    /**
     * This and the following overrides only call super and log, so the "UploadProofSSNFragment"
     * tag traces the order of lifecycle calls.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Log.d("UploadProofSSNFragment", "onViewStateRestored: ")
    }

    override fun onStart() {
        super.onStart()
        Log.d("UploadProofSSNFragment", "onStart: ")
    }

    override fun onResume() {
        super.onResume()
        Log.d("UploadProofSSNFragment", "onResume: ")
    }

    override fun onPause() {
        super.onPause()
        Log.d("UploadProofSSNFragment", "onPause: ")
    }

    override fun onStop() {
        super.onStop()
        Log.d("UploadProofSSNFragment", "onStop: ")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.d("UploadProofSSNFragment", "onSaveInstanceState: ")
    }

    /**
     * Spans the first character of the first place the text occurs in mText, and the bullet then
     * styles that whole paragraph. Text that is missing from mText gives -1 and makes setSpan
     * throw.
     */
    protected fun showBullet(textToBullet:String?) {
        val bulletSpan = BulletSpan(60, Color.BLACK)
        mSSBuilder!!.setSpan(bulletSpan, mText!!.indexOf(textToBullet!!),
            mText!!.indexOf(textToBullet) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Each call builds and shows a new dialog and stores it in bottomSheetDialog for later
     * dismissal.
     */
    private fun showBottomSheetDialog() {
        var bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {}
        }

        val view = layoutInflater.inflate(R.layout.bottom_sheet_photo_chooser, null)
        bottomSheetDialog = BottomSheetDialog(view.context)
        bottomSheetDialog!!.setContentView(view)
        // The parent exists only after setContentView and is the container that
        // BottomSheetBehavior.from expects. STATE_EXPANDED shows the whole sheet.
        val bottomSheet = view.parent as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.addBottomSheetCallback(bottomSheetCallback)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog!!.show()

        // A view keeps one click listener, so these registrations to this are replaced by the
        // anonymous listeners set below.
        view.findViewById<AppCompatTextView>(R.id.btnTakePhoto).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.btnUploadPhoto).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.btnUploadFile).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.btnCancel).setOnClickListener(this)

        view.findViewById<AppCompatTextView>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                bottomSheetDialog?.dismiss()
            }
        })

        view.findViewById<AppCompatTextView>(R.id.btnTakePhoto).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The clicked view supplies the context for the camera permission check.
                takePhoto(view!!)
            }

        })

        view.findViewById<AppCompatTextView>(R.id.btnUploadPhoto).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                chooseFromGallery()
            }
        })

        view.findViewById<AppCompatTextView>(R.id.btnUploadFile).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                openFileChooser()
            }
        })
    }

    /**
     * Routes each answer by its request code. The gallery code opens the photo picker whether or
     * not the permission was granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Without EXTRA_OUTPUT the camera returns a thumbnail Bitmap in the "data" extra,
                // which onActivityResult reads.
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_IMAGE_CAPTURE)
            } else {
                Toast.makeText(activity?.applicationContext, "Oops you just denied the permission for the camera", Toast.LENGTH_LONG).show()
            }
        }else if (requestCode == FILE_CHOOSER_PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context,"Permission granted!",Toast.LENGTH_SHORT).show()
                browseFile()
            }
            else{
                Toast.makeText(context,"Permission denied!",Toast.LENGTH_SHORT).show()
            }
        }else if (requestCode == REQUEST_PERMISSION_CHOOSE_FROM_GALLERY) {
            openPhotoChooser()
        }
    }

    private fun takePhoto(view:View) {
        if (ContextCompat.checkSelfPermission(
                view.context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Just start the camera
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_IMAGE_CAPTURE)
        } else {
            // requestPermission will show the native Android popup to ask for permission
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_CODE
            )
        }
        // The sheet is dismissed in both branches, so after a permission prompt the capture starts
        // from onRequestPermissionsResult.
        bottomSheetDialog?.dismiss()
    }

    private fun openFileChooser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 33) {
            // A null activity yields null, which is not PERMISSION_GRANTED, so the permission is
            // requested.
            if (this.activity?.let {
                    ActivityCompat.checkSelfPermission(
                        it.applicationContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                } != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), FILE_CHOOSER_PERMISSION_CODE)
            } else {
                // Permission has already been granted
                browseFile()
            }
        } else {
            browseFile()
        }
    }

    /**
     * Offers only PDFs. CATEGORY_OPENABLE asks for items that open as a stream, which the copy in
     * openPdfFromStorage reads from.
     */
    private fun browseFile(){
        val intentItem = Intent(Intent.ACTION_GET_CONTENT);
        intentItem.setType("application/pdf");
        intentItem.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult( Intent.createChooser(intentItem, "Choose a file"),REQUEST_CODE_FILE_PICKER)
    }

    private fun openPhotoChooser() {
        val intent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // EXTRA_MIME_TYPES narrows the picker to JPEG and PNG when the picker app honours it.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO)
    }

    /**
     * When the write permission is missing, its answer reaches openPhotoChooser through
     * onRequestPermissionsResult whether granted or not.
     */
    private fun chooseFromGallery() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openPhotoChooser()
        } else {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_PERMISSION_CHOOSE_FROM_GALLERY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled capture or pick leaves the earlier attachment
        // and button states unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_IMAGE_CAPTURE -> {
                    // The cast throws when the result has no "data" Bitmap.
                    val bitMap: Bitmap = data?.extras?.get("data") as Bitmap
                    val photoPath = ssnCache.saveImgToCache(bitMap,selectedItemLabel)
                    requireView().findViewById<CircleImageView>(R.id.ic_oval_shape).setImageBitmap(bitMap)
                    pdfIUpload = false
                    // The path is the returned directory, a slash and the label plus ".png". For
                    // example, "social" gives ".../social.png".
                    currentPhotoPath = photoPath.toString()+"/"+selectedItemLabel+".png"
                    selectedImage = Uri.parse(currentPhotoPath)
                    val fileName = selectedItemLabel+".png"
                    requireView().findViewById<TextView>(R.id.tvFileName).text = fileName
                    selectedItemName = fileName
                    // The ".png" extension resolves to "image/png". The size comes from the cached
                    // file and is 0 when nothing is there.
                    ssnMimeType = getMimeType(selectedImage.toString())
                    ssnFileSize = File(selectedImage.toString()).length() / BYTES_PER_KB
                    // The !! throws if no MIME type was found. The path goes in as both the first
                    // and fourth arguments, with true.
                    ssnFileObject = ssnMimeType?.let {
                        FileObject(
                            selectedImage.toString(),
                            it,
                            ssnFileSize!!,
                            selectedImage.toString(),
                            true
                        )
                    }!!
                }
                REQUEST_CODE_CHOOSE_PHOTO -> {
                    if (data != null) {
                        selectedImage = data.data
                        if (selectedImage != null) {
                            // The MediaStore _data lookup is tried first; null or the text "null"
                            // falls back to FileUtils.getPath.
                            var selectedImagePath: String? = getPathFromURI(selectedImage)
                            Log.d("selectedImage:", selectedImage.toString())
                            Log.d("", selectedImagePath.toString())
                            if (selectedImagePath == null || selectedImagePath == "null") {
                                selectedImagePath = activity?.let { FileUtils.getPath(it, selectedImage!!) }
                            }
                            Log.d("", selectedImagePath.toString())
                            requireView().findViewById<CircleImageView>(R.id.ic_oval_shape).setImageURI(selectedImage)
                            pdfIUpload = false
                            ssnMimeType = FileUtils.getMimeType(requireContext(), selectedImage!!)
                            // Falls back to the extension of the resolved path. For example,
                            // "/pics/card.jpg" gives "image/jpg".
                            if (ssnMimeType == null || ssnMimeType == "null") {
                                ssnMimeType = "image/" + File(selectedImagePath.toString()).extension
                            }
                            ssnFileSize = File(selectedImagePath.toString()).length() / BYTES_PER_KB
                            // Unlike the camera and PDF objects, the gallery object gets an empty
                            // fourth argument and false.
                            ssnFileObject = ssnMimeType?.let {
                                FileObject(selectedImagePath.toString(), it, ssnFileSize!!, "", false)
                            }!!
                            currentPhotoPath = selectedImage.toString()
                            // The subtype becomes the displayed extension. For example,
                            // "image/png" with the label "social" shows "social.png".
                            val fileImageType: String? = ssnMimeType?.split('/')?.get(1)
                            val fileName = selectedItemLabel+"."+fileImageType
                            requireView().findViewById<TextView>(R.id.tvFileName).text =
                                fileName
                            selectedItemName = fileName
                            bottomSheetDialog?.dismiss()
                        }
                    }
                }
                REQUEST_CODE_FILE_PICKER -> {
                    if (data != null) {
                        selectedImage = data.data
                        if (selectedImage != null) {
                            val filePath: String? = activity?.let { FileUtils.getPath(it, selectedImage!!) }
                            // The File constructor throws when FileUtils.getPath found no path.
                            val file = File(filePath)

                            // Get mimetype.
                            ssnMimeType = "application/pdf";
                            //Upload Validation
                            val imageSize:Long = file.length() /BYTES_PER_KB
                            // 25,600,000 bytes gives 25000 KB and passes, while 25,601,024 bytes
                            // gives 25001 and is rejected before any copy. The return also skips
                            // the button update below.
                            if (imageSize > 25000) {
                                bottomSheetDialog?.dismiss()
                                view?.snack("Upload Failed. Make sure your file is not larger than 25MB.")
                                return
                            }else{
                                pdfIUpload = true
                                val fileName = selectedItemLabel+".pdf"
                                // There is one cache file per label, so a later PDF for the same
                                // label overwrites the earlier copy.
                                val fileObject = File(activity?.cacheDir, fileName)
                                Log.d("FileObject:", fileObject.toString())
                                openPdfFromStorage(selectedImage!!,fileObject)
                                // The recorded size is that of the original file, not the cache
                                // copy.
                                ssnFileSize = file.length() / BYTES_PER_KB
                                ssnFileObject = ssnMimeType?.let {
                                    FileObject(fileObject.toString(), it, ssnFileSize!!, fileObject.toString(), true)
                                }!!
                                // Done passes on this content URI, while the FileObject points at
                                // the cache copy.
                                currentPhotoPath = selectedImage.toString()
                                ssnMimeType?.split('/')?.get(1)
                                requireView().findViewById<TextView>(R.id.tvFileName).text =
                                    fileName
                                selectedItemName = fileName
                                bottomSheetDialog?.dismiss()
                            }
                        }
                    }
                }
            }
            // Runs after any handled request code: Upload off, Done on and the file row shown.
            updateFdAndButtonStatus(false,true, true)
        }
    }

    // Resolves the MIME type from the extension of the given URL
    fun getMimeType(url: String): String? {
        // Takes the text after the last dot of the URL. toString turns an unknown extension into
        // the text "null".
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension).toString()
        }
        return type
    }

    // Resolves the file path of a content URI through its _data column
    fun getPathFromURI(contentUri: Uri?): String? {
        // Returns null for a null URI, a detached fragment, a null cursor or an empty cursor.
        // getColumnIndexOrThrow throws when the column is absent, and the cursor is closed before
        // returning.
        var res: String? = null
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = contentUri?.let { context?.contentResolver?.query(it, proj, null, null, null) }
        if (cursor != null && cursor.moveToFirst()) {
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            res = cursor.getString(column_index)
        }
        cursor?.close()
        return res
    }

    // Copies the picked PDF into the cache and renders its first page as the preview
    private fun openPdfFromStorage(uri:Uri,fileCopy:File) {
        // The copy must finish before the descriptor opens, because PdfRenderer needs a seekable
        // descriptor and the regular cache file provides one.
        FileUtils.copyFile(requireActivity(),fileCopy,uri)
        val fd = ParcelFileDescriptor.open(fileCopy, ParcelFileDescriptor.MODE_READ_ONLY)
        val renderer = PdfRenderer(fd)
        val currentPage = renderer.openPage(0)
        // Page size in points becomes pixels. For example, a 612 by 792 page in ARGB_8888 needs
        // 1,938,816 bytes.
        pdfBitMapImage = Bitmap.createBitmap(
            currentPage.width,
            currentPage.height,
            Bitmap.Config.ARGB_8888
        )
        if (pdfBitMapImage != null) {
            currentPage.render(
                pdfBitMapImage!!, null, null,
                PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
            )
        }
        // The page is closed before the renderer, because PdfRenderer throws if it is closed with
        // a page open. The descriptor is closed last.
        currentPage.close()
        renderer.close()
        fd.close()
        requireView().findViewById<CircleImageView>(R.id.ic_oval_shape).setImageBitmap(pdfBitMapImage)
    }

    /**
     * Dispatches clicks from the views registered with this. Upload and the sheet buttons reach
     * their replacement listeners instead.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.recyclerView -> {
                val holder = view.tag as UploadProofSSNAdapter.IdentityHolder
                val getPos = holder.adapterPosition
            }
            // Hides the file row and turns Done off, and Upload returns only if a type was tapped.
            // The companion fields keep the attachment for the next non-resubmit view creation.
            R.id.ic_x_btn -> {
                 if (selectedPos == -1){
                     updateFdAndButtonStatus(false,false, false)
                 }else{
                     updateFdAndButtonStatus(true,false, false)
                 }
            }
            R.id.btnDone -> {
                // The host activity is finished before VerificationScreenActivity starts. The
                // FileObject goes in as a Serializable extra, and "SSNResubmit" is the string
                // "false".
                activity?.finish()
                val moveToVerificationScreenActivity = Intent(activity, VerificationScreenActivity::class.java)
                moveToVerificationScreenActivity.putExtra("SSNExtras", "")
                moveToVerificationScreenActivity.putExtra("SSNImagePath",currentPhotoPath)
                moveToVerificationScreenActivity.putExtra("SSNResubmit","false")
                val bundle = Bundle()
                bundle.putSerializable("SSNFileObject",ssnFileObject)
                moveToVerificationScreenActivity.putExtras(bundle)
                startActivity(moveToVerificationScreenActivity)
            }
            R.id.ic_oval_shape -> {
               val intent = Intent(context,ImagePreviewActivity :: class.java)
                // The !! throws when nothing has been attached yet.
                intent.putExtra("IdentityChoosePhotoUri",ssnFileObject!!.fileName)
                intent.putExtra("PDFUpload",pdfIUpload)
                intent.putExtra("selectedItemName",selectedItemName)
                context?.startActivity(intent)
            }
            R.id.ic_btnBack -> {
                activity?.finish()
            }
        }
    }

    private fun setBulletedString() {
        // Items are separated by blank lines and each starts right after a newline, so each bullet
        // span begins a paragraph. The strings passed below must appear in this text.
        mText = "\nIncludes your first and last name\n\nIncludes your full SSN\n\nIs either a .pdf, .png, or .jpeg file\n\nIs not larger than 25MB"
        mSSBuilder = SpannableStringBuilder(mText)
        showBullet("Includes your first and last name")
        showBullet("Includes your full SSN")
        showBullet("Is either a .pdf, .png, or .jpeg file")
        showBullet("Is not larger than 25MB")
        requireView().findViewById<TextView>(R.id.bulletList).setText(mSSBuilder)
    }

    /**
     * The first flag sets Upload, the second Done and the third the file row. Each button gets its
     * enabled state, its clickable state and the matching background together.
     */
    private fun updateFdAndButtonStatus(upldBtnStatus:Boolean,doneBtnStatus:Boolean,fileDisplay:Boolean){
        if (upldBtnStatus){
            val buttonUpload = requireView().findViewById<AppCompatButton>(R.id.btnUpload)
            buttonUpload.isEnabled = true
            buttonUpload.isClickable = true
            buttonUpload.setBackgroundResource(R.drawable.rounded_corner_black)
        }else{
            val buttonUpload = requireView().findViewById<AppCompatButton>(R.id.btnUpload)
            buttonUpload.isEnabled = false
            buttonUpload.isClickable = false
            buttonUpload.setBackgroundResource(R.drawable.rounded_corner)
        }
        if(doneBtnStatus){
            val buttonDone = requireView().findViewById<AppCompatButton>(R.id.btnDone)
            buttonDone.isEnabled = true
            buttonDone.isClickable = true
            buttonDone.setBackgroundResource(R.drawable.rounded_corner_black)
        } else{
            val buttonDone = requireView().findViewById<AppCompatButton>(R.id.btnDone)
            buttonDone.isEnabled = false
            buttonDone.isClickable = false
            buttonDone.setBackgroundResource(R.drawable.rounded_corner)
        }
        if (fileDisplay){
            val fileDisplayBackground = requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground)
            fileDisplayBackground.visibility = View.VISIBLE
        }else{
            val fileDisplayBackground = requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground)
            fileDisplayBackground.visibility = View.GONE
        }
    }

    /**
     * Restores the attached state from the companion fields, with Upload off and Done on.
     */
    private fun updateScreenStatus(){
        val buttonUpload = requireView().findViewById<AppCompatButton>(R.id.btnUpload)
        buttonUpload.isEnabled = false
        buttonUpload.isClickable = false
        buttonUpload.setBackgroundResource(R.drawable.rounded_corner)
        val buttonDone = requireView().findViewById<AppCompatButton>(R.id.btnDone)
        buttonDone.isEnabled = true
        buttonDone.isClickable = true
        buttonDone.setBackgroundResource(R.drawable.rounded_corner_black)
        // A PDF shows the stored first-page bitmap. Other types decode the file name; for images
        // this is a plain path, which ImageView reads as a file because it has no scheme.
        if (ssnFileObject?.mimeType == "application/pdf") {
            requireView().findViewById<CircleImageView>(R.id.ic_oval_shape).setImageBitmap(pdfBitMapImage)
        } else {
            val uri = Uri.parse(ssnFileObject!!.fileName)
            requireView().findViewById<CircleImageView>(R.id.ic_oval_shape).setImageURI(uri)
        }
        requireView().findViewById<TextView>(R.id.tvFileName).text = selectedItemName
        val fileDisplayBackground = requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground)
        fileDisplayBackground.visibility = View.VISIBLE
    }

    // Resetting Data
    private fun resetData() {
        // pdfIUpload is not touched here and keeps its value until the next attachment.
        currentPhotoPath = null
        ssnFileObject = null
        pdfBitMapImage = null
        selectedImage = null
        itemPosition = null
        selectedItemName = null
    }

}
