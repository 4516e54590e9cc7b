/*
 * Builds multipart form request bodies that carry a fax number, a cover page flag, fixed tags,
 * subject and notes, the sender's name and three file attachments. It also keeps copies of those
 * attachments in the app cache directory. prepareReqObj sends each input stream through
 * convertInputStreamToFile and attaches the resulting cache files. prepareReqObjUsingFiles
 * attaches Files the caller already holds. deleteCacheFile removes a cached copy by its path. Both
 * builders take their form field names and fixed values from the companion object.
 */
package com.pelvatix.documosdk.utis

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.TimeZone
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class APIUtil {
    /**
     * Form field names (*_FIELD_NAME) and the fixed values sent with them (*_FIELD_VAL).
     * ATTACHMENTS_FIELD_NAME is used for all three file parts, so the built form repeats the
     * attachments entry three times.
     */
    companion object {
        const val FAX_NUMBER_FIELD_NAME = "faxNumber"
        const val CALLER_ID_FIELD_NAME = "callerId"
        const val ATTACHMENTS_FIELD_NAME = "attachments"
        const val SENDER_FIELD_NAME = "senderName"
        const val TAGS_FIELD_NAME = "tags"
        const val TAGS_FIELD_VAL = "Family Money KYC"
        const val SUBJECT_FIELD_NAME = "subject"
        /**
         * prepareReqObj appends a space and the customer email to this subject, while
         * prepareReqObjUsingFiles sends it unchanged.
         */
        const val SUBJECT_FIELD_VAL = "Program Name: Verizon Family Money"
        const val COVER_PAGE_FIELD_NAME = "coverPage"
        const val COVER_PAGE_FIELD_VAL = "true"
        const val NOTES_FIELD_NAME = "notes"
        /**
         * prepareReqObj sends this value as it is, while prepareReqObjUsingFiles appends a space
         * and the customer email to it.
         */
        const val NOTES_FIELD_VAL = "These documents belong to"
    }

    /**
     * Copies the asset named fileName to cacheDir/fileName and returns that File. fileName serves
     * as both the asset path and the cache path, so a name with subfolders needs those folders to
     * exist under cacheDir before FileOutputStream can create the file.
     */
    fun convertToFile(context: Context, fileName: String): File {
        val file = File(context.cacheDir.toString() + "/" + fileName)

        // An existing cached copy is reused as is
        if (!file.exists()) {
            try {
                val `is` = context.assets.open(fileName)
                val size = `is`.available()
                val buffer = ByteArray(size)
                `is`.read(buffer)
                `is`.close()
                val fos = FileOutputStream(file)
                fos.write(buffer)
                fos.close()
            } catch (e: Exception) {
                // Checked I/O exceptions from open, read or write are rethrown as an unchecked
                // RuntimeException.
                throw RuntimeException(e)
            }
        }

        return file
    }

    /**
     * Writes the whole stream to cacheDir/fileName and returns that File. If the file already
     * exists, the stream is neither read nor closed, and the earlier contents are what callers
     * get.
     */
    fun convertInputStreamToFile(context: Context, fileName: String, fis: InputStream): File {
        val file = File(context!!.cacheDir.toString() + "/" + fileName)

        if (!file.exists()) {
            try {
                // readBytes reads to the end of the stream, so the whole attachment sits in memory
                // before it is written.
                val buffer = fis.readBytes()
                fis.close()
                val fos = FileOutputStream(file)
                fos.write(buffer)
                fos.close()
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }

        return file
    }

    /**
     * An empty path, or a path with no file behind it, does nothing. The Boolean result of delete
     * is ignored, so a delete that fails does not throw.
     */
    fun deleteCacheFile(filePath: String){
        var file: File? = null
        if(filePath.isNotEmpty()) {
            file = File(filePath)
            if (file!!.exists()) {

                try {
                    Log.d("AboutToDeleteTmpFile:",filePath)
                    file!!.delete()
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }
        }
    }

    /**
     * Copies the three streams into cache files, then builds a FORM multipart body in this order:
     * faxNumber, three attachments parts, coverPage, tags, senderName, subject, callerId and
     * notes. senderName joins the first and last names with one space, so "X" and "Y" give "X Y".
     */
    fun prepareReqObj( context:Context,
            custFirstName: String,
            custLastName: String,
            custEmailAddress: String,
            faxNumber:String,
            callerId:String,
            pifFileName: String,
            pifMediaType: String,
            pifInputStream: InputStream,
            paFileName: String,
            paMediaType: String,
            paInputStream: InputStream,
            ssnProofFileName: String,
            ssnProofMediaType: String,
            ssnProofInputStream: InputStream):RequestBody{

        // Each copy is written to cacheDir under the caller's file name. If two of these names are
        // equal, the later stream is not read and the same file is attached twice.
        val pifFile = convertInputStreamToFile(context, pifFileName, pifInputStream)
        val paInputStreamFile =
            convertInputStreamToFile(context, paFileName, paInputStream)
         val ssnProofFile =
            convertInputStreamToFile(context, ssnProofFileName, ssnProofInputStream)

        return MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(FAX_NUMBER_FIELD_NAME, faxNumber)
            .addFormDataPart(
                ATTACHMENTS_FIELD_NAME, pifFileName,
                RequestBody.create(
                    MediaType.parse(pifMediaType),
                    pifFile
                )
            )
            .addFormDataPart(
                ATTACHMENTS_FIELD_NAME, paFileName,
                RequestBody.create(
                    MediaType.parse(paMediaType),
                    paInputStreamFile
                )
            ).addFormDataPart(
                ATTACHMENTS_FIELD_NAME, ssnProofFileName,
                RequestBody.create(
                    MediaType.parse(ssnProofMediaType),
                    ssnProofFile
                )
            )
            .addFormDataPart(COVER_PAGE_FIELD_NAME, COVER_PAGE_FIELD_VAL)
            .addFormDataPart(TAGS_FIELD_NAME, TAGS_FIELD_VAL)
            .addFormDataPart(SENDER_FIELD_NAME, custFirstName + " " + custLastName)
            .addFormDataPart(SUBJECT_FIELD_NAME,SUBJECT_FIELD_VAL +" "+ custEmailAddress)
            .addFormDataPart(CALLER_ID_FIELD_NAME, callerId)
            .addFormDataPart(NOTES_FIELD_NAME, NOTES_FIELD_VAL)
            .build()
    }

    /**
     * Builds the same form as prepareReqObj from existing Files and does not touch the cache. The
     * only difference in content is that the customer email is appended to notes rather than to
     * subject.
     */
    fun prepareReqObjUsingFiles( context:Context,
                          custFirstName: String,
                          custLastName: String,
                          custEmailAddress: String,
                          faxNumber:String,
                          callerId:String,
                          pifFileName: String,
                          pifMediaType: String,
                          pifile: File,
                          paFileName: String,
                          paMediaType: String,
                          paFile: File,
                          ssnProofFileName: String,
                          ssnProofMediaType: String,
                          ssnProofFile: File):RequestBody{

        // Only the first attachment's name and paths are logged, at debug level.
        Log.d("prepareReqObj: ",pifile.nameWithoutExtension)
        Log.d("prepareReqObj: ",pifile.name)
        Log.d("prepareReqObj: ",pifile.path)
        Log.d("prepareReqObj: ",pifile.absolutePath)

        return MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(FAX_NUMBER_FIELD_NAME, faxNumber)
            .addFormDataPart(
                ATTACHMENTS_FIELD_NAME, pifFileName,
                RequestBody.create(
                    MediaType.parse(pifMediaType),
                    pifile
                )
            )
            .addFormDataPart(
                ATTACHMENTS_FIELD_NAME, paFileName,
                RequestBody.create(
                    MediaType.parse(paMediaType),
                    paFile
                )
            ).addFormDataPart(
                ATTACHMENTS_FIELD_NAME, ssnProofFileName,
                RequestBody.create(
                    MediaType.parse(ssnProofMediaType),
                    ssnProofFile
                )
            )
            .addFormDataPart(COVER_PAGE_FIELD_NAME, COVER_PAGE_FIELD_VAL)
            .addFormDataPart(TAGS_FIELD_NAME, TAGS_FIELD_VAL)
            .addFormDataPart(SENDER_FIELD_NAME, custFirstName + " " + custLastName )
            .addFormDataPart(SUBJECT_FIELD_NAME,SUBJECT_FIELD_VAL)
            .addFormDataPart(CALLER_ID_FIELD_NAME, callerId)
            .addFormDataPart(NOTES_FIELD_NAME, NOTES_FIELD_VAL +" "+ custEmailAddress)
            .build()
    }

    // UTC timestamp ten minutes ahead of now
    fun getCurrDateTime(): String {
        // A new SimpleDateFormat is made on each call, since instances are not thread-safe. The
        // pattern has no zone designator, so the string does not show that it is UTC. The offset
        // is 10 * 60 * 1000 = 600000 ms.
        val dtf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        dtf.timeZone = TimeZone.getTimeZone("Etc/UTC")
        return dtf.format(System.currentTimeMillis() + 10 * 60 * 1000)
    }
}
