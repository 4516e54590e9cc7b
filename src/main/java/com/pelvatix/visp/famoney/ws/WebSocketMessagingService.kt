/*
 * Keeps one shared WebSocket connection and passes its traffic to java.util.Observable observers.
 * start opens the socket with a bearer token header. Messages sent before the socket opens wait in
 * mPendingMessages, and onOpen sends them once sIsConnected is set. Observers receive a String for
 * each message, null for an ERROR type, or a WSEvent for connect and disconnect, so they must
 * check the argument's type. If start is called again while a connection exists, the next close
 * handshake reconnects; stop turns that off.
 */
package com.pelvatix.visp.famoney.ws

import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.utils.NicoPrefs

import java.util.Observable

import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

import timber.log.Timber

class WebSocketMessagingService : Observable() {

    companion object {
        //send a close frame to the server with this code
        private const val NORMAL_CLOSURE_STATUS = 1000
        private var sWebSocketMessagingService: WebSocketMessagingService? = null

        private var sIsConnected: Boolean = false
        private var sWaitForReconnect: Boolean = false

        /**
         * Lives in the companion, so it is shared state. It is also the lock that keeps
         * sIsConnected and the queue consistent with sendMessage.
         */
        private val mPendingMessages = mutableListOf<String>()

        /**
         * Lazily creates the single shared service on first access.
         */
        @JvmStatic
        val instance: WebSocketMessagingService
            get() {
                if (sWebSocketMessagingService == null) {
                    sWebSocketMessagingService = WebSocketMessagingService()
                }
                return sWebSocketMessagingService as WebSocketMessagingService
            }
    }

    private var mWebSocket: WebSocket? = null


    val isConnected: Boolean
        get() = sIsConnected

    /**
     * Connects only when there is no socket and no connection. Otherwise it records that a
     * reconnect is wanted, and onClosing acts on that.
     */
    fun start() {
        if (mWebSocket == null && !sIsConnected) {
            try {
                val client = RestClient.getHttpClient()
                val request = Request.Builder()
                        .url(TeenApplication.getWebSocketUrl())
                        .addHeader("Authorization", "Bearer " + NicoPrefs.getSSOAccessToken())
                        .addHeader("client-version", "1.7.0")
                        .build()
                mWebSocket = client.newWebSocket(request, WebSocketEventListener())
                client.dispatcher().executorService().shutdown()
            } catch (e: Exception) {
                Timber.e("Problem creating Retrofit: %s", e.localizedMessage)
            }

        } else {
            sWaitForReconnect = true
        }
    }

    /**
     * Clears the reconnect request first, so the close started here does not make onClosing call
     * start again.
     */
    fun stop() {
        sWaitForReconnect = false
        if (mWebSocket != null && (mWebSocket != null)) {
            mWebSocket!!.close(NORMAL_CLOSURE_STATUS, "User is logout !")
        }
    }


    fun sendMessage(message: String) {
        // Holding the lock stops onOpen from changing sIsConnected between the check and the
        // queueing, so each message is either sent now or sent in the flush.
        synchronized(mPendingMessages) {
            if (mWebSocket != null && sIsConnected) {
                mWebSocket?.send(message)
            } else {
                mPendingMessages.add(message)
            }
        }
    }


    /**
     * Non-error types pass the payload to observers; ERROR notifies them with null instead.
     */
    private fun handleEvent(messageType: WSMessageType, txt: String?) {
        if (WSMessageType.ERROR != messageType) {
            setChanged()
            notifyObservers(txt)
        } else {
            setChanged()
            notifyObservers(null)
            Timber.d("Web Socket error  $messageType")
        }
    }

    private fun sendWSEvent(wsEventType: WSEventType) {
        setChanged()
        notifyObservers(WSEvent(wsEventType))
    }

    private inner class WebSocketEventListener : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            Timber.d("Message WebSocket opened ")
            // The socket is also stored when it is requested, so stop() can close it while the
            // connection is being set up.
            mWebSocket = webSocket
            // Set under the lock, so a concurrent sendMessage either queues before the flush or
            // sends directly.
            synchronized(mPendingMessages) {
                sIsConnected = true
            }
            sendWSEvent(WSEventType.CONNECTED)
            synchronized(mPendingMessages) {
                if (mPendingMessages.size > 0) {
                    for (message in mPendingMessages) {
                        // sIsConnected is already true and the lock is reentrant, so this sends
                        // directly instead of adding to the list being iterated.
                        sendMessage(message)
                    }
                    mPendingMessages.clear()
                }
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            handleEvent(WSMessageType.MSG_TEXT, text)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            // Binary frames reach observers as a hex string; for example, bytes 0x0A 0xFF become
            // "0aff".
            handleEvent(WSMessageType.MSG_BYTES, bytes.hex())
        }

        /**
         * Answers the server's close frame, then resets state so a later start can open a new
         * socket.
         */
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String?) {
            Timber.d("Message WebSocket closed ")
            webSocket.close(NORMAL_CLOSURE_STATUS, null)
            sIsConnected = false
            mWebSocket = null
            sendWSEvent(WSEventType.DISCONNECTED)
            if (sWaitForReconnect) {
                start()
            }
        }

        /**
         * Unlike onClosing, a failure never starts a reconnect, so start must be called again.
         */
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Timber.d("Message WebSocket failed ")
            sIsConnected = false
            mWebSocket = null
            sendWSEvent(WSEventType.DISCONNECTED)
        }
    }

    enum class WSMessageType(val value: Int) {
        ERROR(0), CLOSE(1), MSG_BYTES(2), MSG_TEXT(3);
    }
}
