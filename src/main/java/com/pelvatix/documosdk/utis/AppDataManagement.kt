/*
 * Stores customer and API settings in private SharedPreferences files and reads them back. Two
 * schemes sit side by side. saveObjectToSharedPreference and getSavedObjectFromPreference keep a
 * whole object as one Gson JSON string under a key the caller picks. saveAppData, getAppData and
 * deleteAppData spread seven AppData fields over the short keys in the companion object.
 * getAppData returns nothing; it writes the values into static fields of
 * VerificationScreenActivity, so those fields hold the settings only after it runs.
 */
package com.pelvatix.documosdk.utis

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.pelvatix.documosdk.ui.activities.VerificationScreenActivity

class AppDataManagement {
    /**
     * Keys for the per-field scheme. messageId, docStatus and comingFrom have no key here, so
     * saveAppData does not store them.
     */
    companion object {
        const val FIRST_NAME = "fn"
        const val LAST_NAME = "ln"
        const val EMAIL_ADDRESS = "ea"
        const val API_KEY = "api_key"
        const val API_URL = "api_url"
        const val FAX_NUMBER = "fax_number"
        const val CALLER_ID = "cid"

    }

    /**
     * Serializes any object to JSON with Gson and stores it under serializedObjectKey. apply makes
     * the value visible in memory at once but writes it to disk in the background.
     */
    fun saveObjectToSharedPreference(context: Context,
                                     preferenceFileName: String?, serializedObjectKey: String?, appDataObject: Any?) {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)
        val sharedPreferencesEditor: SharedPreferences.Editor = sharedPreferences.edit()
        val gson = Gson()
        val serializedObject: String = gson.toJson(appDataObject)
        sharedPreferencesEditor.putString(serializedObjectKey, serializedObject)
        sharedPreferencesEditor.apply()
    }

    /**
     * Returns null when the key is absent. A key that is present is parsed by Gson into classType,
     * and malformed JSON makes fromJson throw.
     */
    fun getSavedObjectFromPreference(
        context: Context,
        preferenceFileName: String?, preferenceKey: String?,
        classType: Class<AppData>?
    ): AppData? {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)
        if (sharedPreferences.contains(preferenceKey)) {
            val gson = Gson()
            val json: String? = sharedPreferences.getString(preferenceKey, "")
            val obj: AppData = gson.fromJson(json, classType)
            if (obj != null) return obj
        }
        return null
    }

    /**
     * commit writes synchronously, so this call blocks until the key is removed on disk.
     */
    fun removeObjectFromPreference(
        context: Context,
        preferenceFileName: String?,
        preferenceKey: String?
    ) {
        val sp: SharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)
        if (sp != null) {
            sp.edit().remove(preferenceKey).commit()
        }
    }

    /**
     * Stores seven fields as separate strings under the companion keys. Six of them are logged
     * first, all except the API key.
     */
    fun saveAppData( context:Context, preferenceFileName: String, appDataObject: AppData) {
        val sp: SharedPreferences = context!!.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)
        if (sp != null) {
            val editor: SharedPreferences.Editor = sp.edit()
            Log.d("Cached Data:",appDataObject.firstName)
            Log.d("Cached Data:",appDataObject.lastName)
            Log.d("Cached Data:", appDataObject.emailAddress)
            Log.d("Cached Data:", appDataObject.faxNumber)
            Log.d("Cached Data:", appDataObject.callerId)
            Log.d("Cached Data:", appDataObject.documoAPIUrl)

            editor.putString(FIRST_NAME, appDataObject.firstName)
            editor.putString(LAST_NAME, appDataObject.lastName)
            editor.putString(EMAIL_ADDRESS, appDataObject.emailAddress)
            editor.putString(API_KEY, appDataObject.documoAPIKey)
            editor.putString(FAX_NUMBER, appDataObject.faxNumber)
            editor.putString(CALLER_ID, appDataObject.callerId)
            editor.putString(API_URL, appDataObject.documoAPIUrl)
            editor.apply()
        }
    }

    /**
     * A missing key reads as an empty string, so after deleteAppData every static field is set to
     * "" rather than left at its old value.
     */
    fun getAppData(context: Context, preferenceFileName: String){
        val sp: SharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)
        if (sp != null) {
            VerificationScreenActivity.firstName = sp.getString(FIRST_NAME,"")!!
            VerificationScreenActivity.lastName = sp.getString(LAST_NAME,"")!!
            VerificationScreenActivity.emailAddress = sp.getString(EMAIL_ADDRESS,"")!!
            VerificationScreenActivity.documoAPIKey = sp.getString(API_KEY,"")!!
            VerificationScreenActivity.documoAPIUrl = sp.getString(API_URL,"")!!
            VerificationScreenActivity.documoFaxNumber = sp.getString(FAX_NUMBER,"")!!
            VerificationScreenActivity.documoCallerId = sp.getString(CALLER_ID,"")!!
        }
    }

    /**
     * Removes only the seven per-field keys and commits them synchronously. A JSON object saved in
     * the same file by saveObjectToSharedPreference stays.
     */
    fun deleteAppData(context: Context, preferenceFileName: String){
        val sp: SharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE)
        if (sp != null) {
            if (sp != null) {
                val editor: SharedPreferences.Editor = sp.edit()
                Log.d("Deleteing Cached Data:","Cache Deleting")

                editor.remove(FIRST_NAME)
                editor.remove(LAST_NAME)
                editor.remove(EMAIL_ADDRESS)
                editor.remove(API_KEY)
                editor.remove(FAX_NUMBER)
                editor.remove(CALLER_ID)
                editor.remove(API_URL)
                editor.commit()
            }
        }
    }

}
