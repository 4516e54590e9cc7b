package com.pelvatix.documosdk.ui.activities

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvatix.documosdk.R
import java.io.File

/**
 * Shows the file chosen on an upload screen at full size. Extras: "IdentityChoosePhotoUri" the
 * file's path, "PDFUpload" true when it is a PDF (its first page is shown), "selectedItemName" the
 * name shown above it.
 */
class ImagePreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)

        findViewById<TextView>(R.id.tvPreviewFileName).text = intent.getStringExtra("selectedItemName")
        findViewById<ImageView>(R.id.ic_close_preview).setOnClickListener { finish() }

        val filePath = intent.getStringExtra("IdentityChoosePhotoUri") ?: return
        val imagePreview = findViewById<ImageView>(R.id.imgPreview)
        if (intent.getBooleanExtra("PDFUpload", false)) {
            imagePreview.setImageBitmap(renderFirstPage(File(filePath)))
        } else {
            imagePreview.setImageURI(Uri.parse(filePath))
        }
    }

    private fun renderFirstPage(pdf: File): Bitmap {
        PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
            renderer.openPage(0).use { page ->
                val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                // Pages render onto a transparent bitmap, so it is filled white first.
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                return bitmap
            }
        }
    }
}
