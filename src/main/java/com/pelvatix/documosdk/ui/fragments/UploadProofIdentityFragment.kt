/*
 * Lets the user choose one of four identity document types from a horizontal list and attach it by
 * camera, gallery or PDF picker, then hands the attachment to VerificationScreenActivity. Tapping
 * a type enables Upload, and Upload opens a bottom sheet whose sources check or request
 * permissions before starting an activity for result. onActivityResult builds the FileObject, the
 * preview and the display name, and then enables Done; gallery images and PDFs over 25000 KB are
 * rejected first. Attachment state sits in the companion object, so it outlives this instance and
 * is shown again in onViewCreated unless "IdProofResubmitValue" is true.
 */
package com.pelvatix.documosdk.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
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
import android.text.Spanned
import android.text.SpannableStringBuilder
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
 * newInstance and onCreate repeat these values as literal strings, so both places must change
 * together.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class UploadProofIdentityFragment : Fragment(), View.OnClickListener {
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var adapter: UploadProofIdentityAdapter
    /**
     * Owned by this instance and handed to the adapter. onViewCreated clears and refills it each
     * time.
     */
    private val proofIdentityImages: ArrayList<Identity> = ArrayList()

    /**
     * setBulletedString sets both of these. showBullet dereferences them with !!, so it throws if
     * it is called earlier.
     */
    private var mSSBuilder: SpannableStringBuilder? = null
    private var mText: String? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * -1 until a type is tapped. The ic_x_btn branch of onClick reads it to decide whether Upload
     * becomes active again.
     */
    private var selectedPos = -1

    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Whole kilobytes after dividing by 1024.
     */
    private var identityFileSize: Long? = null
    private var identityMimeType: String? = null
    /**
     * Tag for the tapped type and the base of cached and displayed file names. For example,
     * "passport" gives "passport.png" or "passport.pdf".
     */
    private var selectedItem = "driverlicense"
    private lateinit var identityCache: Cache

    /**
     * Fields here are shared by every instance and last as long as the process, which is how an
     * earlier attachment reappears on a recreated fragment until resetData clears it.
     */
    companion object {
        private var currentPhotoPath: String? = null

        /**
         * A permission request code, compared only in onRequestPermissionsResult.
         */
        private val REQUEST_PERMISSION_CHOOSE_FROM_GALLERY = 2

        private const val CAMERA_PERMISSION_CODE = 101
        private const val REQUEST_CODE_IMAGE_CAPTURE = 1
        private const val REQUEST_CODE_CHOOSE_PHOTO = 2
        private const val FILE_CHOOSER_PERMISSION_CODE = 102
        private const val REQUEST_CODE_FILE_PICKER = 3
        private var identityFileObject: FileObject? = null
        private var itemPosition: Int? = null
        /**
         * This shares the value 2 with REQUEST_CODE_CHOOSE_PHOTO, so a result started by
         * openGallery is handled by the choose-photo branch of onActivityResult.
         */
        private val REQUEST_GALLERY = 2
        private var selectedImage: Uri? = null
        private var selectedFileName: String? = null
        private var pdfBitMapImage: Bitmap? = null
        /**
         * Sent to ImagePreviewActivity as "PDFUpload". It is true only after the file-picker
         * branch.
         */
        private var pdfIUpload = false


        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            UploadProofIdentityFragment().apply {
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
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_upload_proof_identity, container, false)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val screenNamePass = Intent()
        // Announces this screen with the local broadcast action "Upload_Proof_of_Identity".
        // Nothing is sent when the fragment has no activity.
        screenNamePass.action = "Upload_Proof_of_Identity"
        activity?.applicationContext?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(screenNamePass)
        }

        val title: TextView = requireView().findViewById(R.id.tvTitle)
        title.text = getString(R.string.upload_proof_of_identity)

        // Both buttons start inactive: Upload waits for a tapped type, and Done waits for an
        // attached file.
        requireView().findViewById<AppCompatButton>(R.id.btnDone).isEnabled = false
        requireView().findViewById<AppCompatButton>(R.id.btnDone).isClickable = false
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).isEnabled = false
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).isClickable = false

        // The registration to this is replaced by the listener set after the adapter, so Upload
        // opens the source sheet instead of reaching onClick.
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.btnDone).setOnClickListener(this)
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
        identityCache = activity?.let { Cache(it) }!!

        // Logs any attachment carried over in the companion fields from an earlier instance.
        currentPhotoPath?.let { Log.d("FilePath:", it.toString()) }
        identityFileObject?.let { Log.d("FilePathObj:", it.toString()) }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewProofIdentity).
        addItemDecoration(activity?.let {
            DividerItemDecoration(
                it, DividerItemDecoration.HORIZONTAL
            )
        }!!)
        // Clearing first keeps the list at four entries when the view is created again on the same
        // instance.
        proofIdentityImages.clear()
        proofIdentityImages.add(
            Identity(
                R.drawable.ic_identity_driving_license, getString(R.string.driverlicense), ""
            )
        )
        proofIdentityImages.add(
            Identity(
                R.drawable.ic_identity_passport, getString(R.string.passport), ""
            )
        )
        proofIdentityImages.add(
            Identity(
                R.drawable.ic_identity_gov_id, getString(R.string.govtID), ""
            )
        )
        proofIdentityImages.add(
            Identity(
                R.drawable.ic_identity_green_card, getString(R.string.greenCard), ""
            )
        )

        linearLayoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.HORIZONTAL, false
        )
        view.findViewById<RecyclerView>(R.id.recyclerViewProofIdentity).layoutManager =
            linearLayoutManager
        adapter = UploadProofIdentityAdapter(proofIdentityImages)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewProofIdentity).adapter = adapter

        // Replaces the earlier registration to this, so each Upload tap builds a new source sheet.
        view.findViewById<AppCompatButton>(R.id.btnUpload).setOnClickListener {
            showBottomSheetDialog()
        }

        view.findViewById<RecyclerView>(R.id.recyclerViewProofIdentity).addOnItemTouchListener(
            RecyclerItemClickListenr(view.context,
                requireView().findViewById<RecyclerView>(R.id.recyclerViewProofIdentity),
                object : RecyclerItemClickListenr.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {

                        // The tapped position is remembered for the close icon. A position outside
                        // 0 to 3 keeps the previous tag.
                        selectedPos = position
                        // When a file is already shown, tapping another type leaves Upload
                        // inactive; otherwise Upload is enabled.
                        if (requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground).visibility == View.VISIBLE) {
                            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isEnabled =
                                false
                            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isClickable =
                                false
                            requireView().findViewById<AppCompatButton>(R.id.btnUpload)
                                .setBackgroundResource(R.drawable.rounded_corner)
                        } else {
                            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isEnabled =
                                true
                            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isClickable =
                                true
                            requireView().findViewById<AppCompatButton>(R.id.btnUpload)
                                .setBackgroundResource(R.drawable.rounded_corner_black)
                        }

                        // Positions follow the order in which proofIdentityImages is filled above.
                        // Reordering that list requires reordering these cases.
                        when (position) {
                            0 -> {
                                selectedItem = "DL"
                            }
                            1 -> {
                                selectedItem = "passport"
                            }
                            2 -> {
                                selectedItem = "govt_id"
                            }
                            3 -> {
                                selectedItem = "greencard"
                            }
                        }
                    }

                    override fun onItemLongClick(view: View?, position: Int) {

                        Log.d("Long Click Pressed", "Long Click")

                    }

                })
        )
        var isResubmitValue = false
        // Inside let the arguments are non-null, so requireArguments does not throw here.
        // getBoolean gives false when the key is missing.
        arguments?.let { isResubmitValue = requireArguments().getBoolean("IdProofResubmitValue") }
        Log.d("Fragment1:", isResubmitValue.toString())
        // A resubmission clears the stored attachment. Otherwise the screen is restored only when
        // both the path and the FileObject are set.
        if (isResubmitValue) {
            resetData()
        } else {
            if (currentPhotoPath != null && identityFileObject != null) {
                updateScreenStatus()
            }
        }

    }

    /**
     * Routes each answer by its request code. The gallery code opens the photo picker whether or
     * not the permission was granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Without EXTRA_OUTPUT the camera returns only a thumbnail Bitmap in the "data"
                // extra, which onActivityResult reads.
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                startActivityForResult(cameraIntent, REQUEST_CODE_IMAGE_CAPTURE)
            } else {
                Toast.makeText(
                    activity?.applicationContext,
                    "Oops you just denied the permission for the camera",
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (requestCode == FILE_CHOOSER_PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("LOG_TAG", "Permission granted!")
                Toast.makeText(context, "Permission granted!", Toast.LENGTH_SHORT).show()
                // user granted permission now you can perform your operations here
                browseFile()
            } else {
                Log.i("LOG_TAG", "Permission denied!")
                Toast.makeText(context, "Permission denied!", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == REQUEST_PERMISSION_CHOOSE_FROM_GALLERY) {
            openPhotoChooser()
        }
    }

    /**
     * Spans the first character of the first place the text occurs in mText; a bullet span styles
     * the whole paragraph it starts. The text stored in mText has trailing spaces after some
     * items, such as "Includes your date of birth ", and indexOf still finds the shorter argument
     * because it matches the beginning. Text that is missing from mText gives -1 and makes setSpan
     * throw.
     */
    protected fun showBullet(textToBullet: String) {
        mSSBuilder!!.setSpan(
            BulletSpan(60, Color.BLACK),
            mText!!.indexOf(textToBullet),
            mText!!.indexOf(textToBullet) + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Each call builds and shows a new dialog and stores it in bottomSheetDialog for later
     * dismissal.
     */
    private fun showBottomSheetDialog() {
        val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            }
        val view: View =
            layoutInflater.inflate(R.layout.bottom_sheet_photo_chooser, null)
        bottomSheetDialog = BottomSheetDialog(view.context)
        bottomSheetDialog!!.setContentView(view)
        // The parent is set by setContentView and is the sheet container that
        // BottomSheetBehavior.from expects. STATE_EXPANDED then shows the whole sheet.
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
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
     * The sheet is dismissed in both branches. After a permission prompt, the capture starts from
     * onRequestPermissionsResult.
     */
    private fun takePhoto(view: View) {
        if (ContextCompat.checkSelfPermission(
                view.context, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_IMAGE_CAPTURE
            )
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_CODE
            )
        }
        bottomSheetDialog?.dismiss()
    }

    private fun openFileChooser() {
        // Below API 23 storage permission is granted at install, so the picker opens directly, and
        // from API 33 the system picker needs none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 33
        ) {
            // permission is null when the fragment has no activity. Null is not
            // PERMISSION_GRANTED, so the permission is requested.
            val permission = activity?.applicationContext?.let {
                ActivityCompat.checkSelfPermission(
                    it, Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    FILE_CHOOSER_PERMISSION_CODE
                )
            } else {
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
    private fun browseFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "application/pdf"
        intent.addCategory(Intent.CATEGORY_OPENABLE)

        startActivityForResult(Intent.createChooser(intent, "Choose a file"), REQUEST_CODE_FILE_PICKER)
    }

    /**
     * EXTRA_MIME_TYPES narrows the picker to JPEG and PNG when the picker app honours that extra.
     */
    private fun openPhotoChooser() {

        val intent = Intent(
            Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        intent.putExtra(
            Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png")
        )
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO)
    }

    /**
     * Picks any image type under REQUEST_GALLERY. Its result goes to the REQUEST_CODE_CHOOSE_PHOTO
     * branch because the two codes are equal.
     */
    private fun openGallery() {
        val intent = Intent(
            Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        ).setType("image/*")
        startActivityForResult(intent, REQUEST_GALLERY)
    }

    /**
     * When the write permission is missing, its answer reaches openPhotoChooser through
     * onRequestPermissionsResult whether granted or not.
     */
    private fun chooseFromGallery() {
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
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
     * Fragment.onActivityResult is deprecated in AndroidX, and this annotation carries that status
     * onto the override.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled, so a cancelled capture or pick leaves the earlier attachment
        // and button states unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_IMAGE_CAPTURE -> {
                    val extras = data?.extras
                    // The cast throws when the result has no "data" Bitmap.
                    val imageBitmap = extras?.get("data") as Bitmap
                    val fileCamera = identityCache.saveImgToCache(
                        imageBitmap,
                        selectedItem
                    )

                    requireView().findViewById<CircleImageView>(R.id.ic_oval_shape)
                        .setImageBitmap(imageBitmap)
                    pdfIUpload = false
                    // The path is the returned directory, a slash and the tag plus ".png". For
                    // example, the tag "DL" gives ".../DL.png".
                    currentPhotoPath =
                        fileCamera.toString() + "/" + selectedItem + ".png"
                    selectedImage = Uri.parse(currentPhotoPath)
                    requireView().findViewById<TextView>(R.id.tvFileName).text =
                        selectedItem + ".png"
                    selectedFileName = selectedItem + ".png"
                    // The ".png" extension resolves to "image/png". The size is read from the
                    // cached file in KB and is 0 when no file is there.
                    identityMimeType = getMimeType(selectedImage.toString())
                    identityFileSize = File(selectedImage.toString()).length() / 1024
                    // The !! throws if no MIME type was found. The path goes in as both the first
                    // and fourth arguments, with true.
                    identityFileObject = identityMimeType?.let {
                        FileObject(
                            selectedImage.toString(), it, identityFileSize!!,
                            selectedImage.toString(), true
                        )
                    }!!

                }

                REQUEST_CODE_CHOOSE_PHOTO -> {
                    if (data != null) {
                        selectedImage = data.data
                        if (selectedImage != null) {
                            // The MediaStore _data lookup is tried first; a null result, or the
                            // text "null", falls back to FileUtils.getPath.
                            var identityPath = selectedImage?.let { getPathFromURI(it) }

                            Log.d("selectedImage:", selectedImage.toString())
                            Log.d("IdentityPath:", identityPath.toString())
                            if (identityPath == "null" || identityPath == null) {
                                identityPath = activity?.let { FileUtils.getPath(it, selectedImage!!) }
                            }
                            Log.d("IdentityPath:", identityPath.toString())
                            identityMimeType =
                                FileUtils.getMimeType(requireContext(), selectedImage!!)

                            // Falls back to the extension of the resolved path. For example,
                            // "/pics/id.png" gives "image/png".
                            if (identityMimeType == null || identityMimeType == "null") {
                                identityMimeType = "image/" + File(identityPath.toString()).extension
                            }
                            identityFileSize = File(identityPath.toString()).length() / 1024
                            // Checked before the preview or FileObject change. A 31,457,280-byte
                            // image gives 30720 KB and is rejected. The return also skips the
                            // button update at the end of onActivityResult.
                            if (identityFileSize!! > 25000) {
                                bottomSheetDialog?.dismiss()
                                view?.snack("Upload Failed. Make sure your file is not larger than 25MB.")
                                return
                            }
                            requireView().findViewById<CircleImageView>(R.id.ic_oval_shape)
                                .setImageURI(selectedImage)
                            pdfIUpload = false
                            // Unlike the camera and PDF objects, the gallery object gets an empty
                            // fourth argument and false.
                            identityFileObject = identityMimeType?.let {
                                FileObject(
                                    identityPath.toString(), it, identityFileSize!!, "", false
                                )
                            }!!

                            currentPhotoPath = selectedImage.toString()
                            // The subtype after '/' becomes the displayed extension. For example,
                            // "image/png" with the tag "govt_id" shows "govt_id.png".
                            val extension = identityMimeType?.split('/')?.get(1).toString()
                            requireView().findViewById<TextView>(R.id.tvFileName).text =
                                selectedItem + "." + extension
                            selectedFileName = selectedItem + "." + extension
                            bottomSheetDialog?.dismiss()
                        }
                    }
                }

                REQUEST_CODE_FILE_PICKER -> {
                    if (data != null) {
                        selectedImage = data.data
                        if (data.data != null) {
                            // The !! on the next line throws when FileUtils.getPath finds no path
                            // for the URI.
                            val path = activity?.let { FileUtils.getPath(it, data.data!!) }
                            val sourceFile = File(path!!)
                            identityMimeType = "application/pdf"
                            Log.d("onActivityResult: ", data.data.toString())
                            Log.d("onActivityResult: ", path.toString())
                            Log.d("onActivityResult: ", identityMimeType.toString())

                            // The size is checked before any copy is made. 25,600,000 bytes gives
                            // 25000 KB and passes, while one more kilobyte is rejected.
                            if (sourceFile.length() / 1024 > 25000) {
                                bottomSheetDialog?.dismiss()
                                view?.snack("Upload Failed. Make sure your file is not larger than 25MB.")
                                return
                            }
                            pdfIUpload = true
                            val name = selectedItem + ".pdf"
                            // There is one cache file per tag, so a later PDF for the same tag
                            // overwrites the earlier copy.
                            val file = File(activity?.cacheDir, name)
                            Log.d("FileObject:", file.toString())
                            openPdfFromStorage(data.data!!, file)
                            // The recorded size is that of the original file, not the cache copy.
                            identityFileSize = sourceFile.length() / 1024
                            identityFileObject = identityMimeType?.let { it1 ->
                                FileObject(
                                    file.toString(), it1, identityFileSize!!, file.toString(), true
                                )
                            }!!
                            // Done passes on this content URI, while the FileObject points at the
                            // cache copy.
                            currentPhotoPath = selectedImage.toString()

                            requireView().findViewById<TextView>(R.id.tvFileName).text =
                                selectedItem + ".pdf"
                            selectedFileName = selectedItem + ".pdf"
                            bottomSheetDialog?.dismiss()
                        }
                    }
                }
            }
            // isEnabled drives Upload, isClickable drives Done and isFileDisplay drives the file
            // row. Here Upload is off, Done is on and the row is shown.
            updateFdAndButtonStatus(isEnabled = false, isClickable = true, isFileDisplay = true)
        }
    }

    /**
     * Takes the text after the last dot of the URL. toString turns an unknown extension into the
     * text "null", which the gallery branch tests for.
     */
    fun getMimeType(url: String): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension).toString()
        }
        return type
    }


    /**
     * Returns the MediaStore _data column of the URI. The result is null for a null URI, a
     * detached fragment, a null cursor or an empty cursor, and it throws when the column is
     * absent. The cursor is closed before returning.
     */
    fun getPathFromURI(contentUri: Uri?): String? {
        var res: String? = null
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = contentUri?.let { context?.contentResolver?.query(it, proj, null, null, null) }
        if (cursor?.moveToFirst() == true) {
            val column_index: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            res = cursor.getString(column_index)
        }
        cursor?.close()
        return res
    }

    private fun openPdfFromStorage(filePath: Uri, fileObject: File) {
        // The URI is copied into the cache file before the descriptor is opened, because
        // PdfRenderer needs a seekable descriptor and a regular file provides one.
        var mFileDescriptor: ParcelFileDescriptor?
        FileUtils.copyFile(requireActivity(), fileObject, filePath)
        mFileDescriptor =
            ParcelFileDescriptor.open(fileObject, ParcelFileDescriptor.MODE_READ_ONLY)
        val pdfRenderer = PdfRenderer(mFileDescriptor)
        val rendererPage = pdfRenderer.openPage(0)
        val rendererPageWidth: Int = rendererPage.width
        val rendererPageHeight: Int = rendererPage.height
        // Page size in points becomes pixels. For example, a 595 by 842 page in ARGB_8888 takes
        // 595 × 842 × 4 = 2,003,960 bytes.
        val bitmap: Bitmap =
            Bitmap.createBitmap(
                rendererPageWidth, rendererPageHeight,
                Bitmap.Config.ARGB_8888
            )
        pdfBitMapImage = bitmap
        pdfBitMapImage?.let { rendererPage.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY) }
        // The page is closed before the renderer, because PdfRenderer throws when it is closed
        // with a page still open.
        rendererPage.close()
        pdfRenderer.close()
        mFileDescriptor.close()
        requireView().findViewById<CircleImageView>(R.id.ic_oval_shape)
            .setImageBitmap(pdfBitMapImage)
    }


    /**
     * Dispatches clicks from the views registered with this. Upload's clicks go to its replacement
     * listener instead.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ic_btnBack -> {
                activity?.finish()
            }
            // Hides the file row and turns Done off, and Upload returns only if a type was tapped.
            // The companion fields keep the attachment, so it reappears on the next non-resubmit
            // view creation.
            R.id.ic_x_btn -> {
                if (selectedPos == -1)
                    updateFdAndButtonStatus(isEnabled = false, isClickable = false, isFileDisplay = false)
                else
                    updateFdAndButtonStatus(isEnabled = true, isClickable = false, isFileDisplay = false)
            }
            // The !! throws when nothing has been attached yet.
            R.id.ic_oval_shape -> {
                val intent = Intent(context, ImagePreviewActivity::class.java)
                intent.putExtra(
                    "IdentityChoosePhotoUri", identityFileObject!!.fileName
                )
                intent.putExtra(
                    "PDFUpload", pdfIUpload
                )
                intent.putExtra(
                    "selectedItemName", selectedFileName
                )
                context?.startActivity(intent)

            }
            R.id.recyclerView -> {
                (view?.tag as UploadProofIdentityAdapter.IdentityHolder).adapterPosition

            }
            R.id.btnDone -> { //Update backscreen data from here
                // The host activity is finished before VerificationScreenActivity starts. The
                // FileObject goes in as a Serializable extra, and "IdentityResubmit" is the string
                // "false".
                activity?.finish()
                val intent = Intent(
                    activity, VerificationScreenActivity::class.java
                )
                intent.putExtra(
                    "IdentityExtras", "identity"
                )
                intent.putExtra(
                    "IdentityImagePath", currentPhotoPath
                )
                intent.putExtra(
                    "IdentityResubmit", "false"
                )
                val bundle = Bundle()
                bundle.putSerializable("IdentityFileObject", identityFileObject)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    private fun setBulletedString() {
        // Items are separated by blank lines and each starts right after a newline, so each bullet
        // span begins a paragraph. The strings passed below must appear in this text.
        mText =
            "\nIncludes your first and last name\n\nIncludes your date of birth \n\nIs not expired \n\nIs either a .pdf, .png, or .jpeg file \n\nIs not larger than 25MB"
        mSSBuilder = SpannableStringBuilder(mText)
        showBullet("Includes your first and last name")
        showBullet("Includes your date of birth")
        showBullet("Is not expired")
        showBullet("Is either a .pdf, .png, or .jpeg file")
        showBullet("Is not larger than 25MB")
        requireView().findViewById<TextView>(R.id.bulletList).text = mSSBuilder
    }

    // update button and filedisplay status
    private fun updateFdAndButtonStatus(isEnabled: Boolean, isClickable: Boolean, isFileDisplay: Boolean) {
        if (isEnabled){
            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isEnabled = true
            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isClickable = true
            requireView().findViewById<AppCompatButton>(R.id.btnUpload)
                .setBackgroundResource(R.drawable.rounded_corner_black)
        }else{
            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isEnabled = false
            requireView().findViewById<AppCompatButton>(R.id.btnUpload).isClickable = false
            requireView().findViewById<AppCompatButton>(R.id.btnUpload)
                .setBackgroundResource(R.drawable.rounded_corner)
        }
        if (isClickable){
            requireView().findViewById<AppCompatButton>(R.id.btnDone).isEnabled = true
            requireView().findViewById<AppCompatButton>(R.id.btnDone).isClickable = true
            requireView().findViewById<AppCompatButton>(R.id.btnDone)
                .setBackgroundResource(R.drawable.rounded_corner_black)
        }else{
            requireView().findViewById<AppCompatButton>(R.id.btnDone).isEnabled = false
            requireView().findViewById<AppCompatButton>(R.id.btnDone).isClickable = false
            requireView().findViewById<AppCompatButton>(R.id.btnDone)
                .setBackgroundResource(R.drawable.rounded_corner)
        }
        if (isFileDisplay){
            requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground).visibility = View.GONE
        }
    }

    // function to update views with Data
    private fun updateScreenStatus() {

        // Restores the attached state from the companion fields, with Upload off and Done on.
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).isEnabled = false
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).isClickable = false
        requireView().findViewById<AppCompatButton>(R.id.btnUpload).setBackgroundResource(R.drawable.rounded_corner)

        requireView().findViewById<AppCompatButton>(R.id.btnDone).isEnabled = true
        requireView().findViewById<AppCompatButton>(R.id.btnDone).isClickable = true
        requireView().findViewById<AppCompatButton>(R.id.btnDone).setBackgroundResource(
            R.drawable.rounded_corner_black
        )

        // A PDF shows the stored first-page bitmap. Other types are decoded from the file name;
        // for images this is a plain path, which ImageView reads as a file because it has no
        // scheme.
        if (identityFileObject != null && identityFileObject!!.mimeType == "application/pdf") {
            requireView().findViewById<CircleImageView>(R.id.ic_oval_shape)
                .setImageBitmap(pdfBitMapImage)
        } else {
            val imageUri = Uri.parse(identityFileObject!!.fileName)
            requireView().findViewById<CircleImageView>(R.id.ic_oval_shape)
                .setImageURI(imageUri)
        }

        requireView().findViewById<TextView>(R.id.tvFileName).text = selectedFileName
        requireView().findViewById<LinearLayout>(R.id.fileDisplayBackground).visibility =
            View.VISIBLE
    }

    // clears the stored selection
    private fun resetData() {
        // pdfIUpload is not touched here and keeps its value until the next attachment.
        currentPhotoPath = null
        identityFileObject = null
        pdfBitMapImage = null
        selectedImage = null
        itemPosition = null
        selectedFileName = null
    }
}
