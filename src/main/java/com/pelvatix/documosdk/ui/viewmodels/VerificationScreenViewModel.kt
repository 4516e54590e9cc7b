package com.pelvatix.documosdk.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.pelvatix.documosdk.data.api.DocumoAPIServiceImpl
import com.pelvatix.documosdk.data.model.SendDocumentsResponse
import com.pelvatix.documosdk.utis.Resource
import kotlinx.coroutines.Dispatchers
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Each call starts a new request and returns its own LiveData: LOADING first, then SUCCESS or
 * ERROR.
 */
class VerificationScreenViewModel(private val apiServiceImpl: DocumoAPIServiceImpl) : ViewModel() {

    /**
     * SUCCESS carries the HTTP response as it came, also for an error status code; ERROR means
     * the request itself failed.
     */
    fun sendDocuments(body: RequestBody, apiKey: String, apiUrl: String): LiveData<Resource<Response<SendDocumentsResponse>>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null))
            try {
                emit(Resource.success(data = apiServiceImpl.sendDocuments(body, apiKey, apiUrl)))
            } catch (exception: Exception) {
                emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
            }
        }

    /**
     * SUCCESS carries the fax's status string (for example "processing" or "success"); a response
     * without one is an ERROR.
     */
    fun getFaxStatus(msgId: String, apiKey: String, apiUrl: String): LiveData<Resource<String>> =
        liveData(Dispatchers.IO) {
            emit(Resource.loading(data = null))
            try {
                val response = apiServiceImpl.getFaxInfo(msgId, apiKey, apiUrl)
                val faxStatus = response.body()?.status
                if (response.isSuccessful && faxStatus != null) {
                    emit(Resource.success(data = faxStatus))
                } else {
                    emit(Resource.error(data = null, message = "Fax status not available: ${response.code()}"))
                }
            } catch (exception: Exception) {
                emit(Resource.error(data = null, message = exception.message ?: "Error Occurred!"))
            }
        }
}
