/*
 * Stands in for the document-fax service the identity SDK (documosdk) sends its documents to,
 * under <baseUrl>documo/ (part of StandInServer.kt): POST v1/faxes (multipart: faxNumber,
 * attachments, callerId, senderName, ...) and GET v1/fax/{messageId}/info, with the API key as
 * "Authorization: Basic <key>". A fax is processing, then transmitting, then success as time
 * passes; one sent to a number that is not a fax line of seed.json "documo" ends failed.
 */
package standin.server

import com.google.gson.JsonObject
import java.time.Duration

class DocumoFax(private val config: JsonObject, private val clock: StandInClock) {
    private val faxes = LinkedHashMap<String, JsonObject>()

    fun send(authorization: String?, parts: List<Call.Part>): JsonObject {
        check(authorization)
        val fields = parts.filter { it.fileName == null }.associate { it.name to String(it.bytes).trim() }
        val attachments = parts.filter { it.name == "attachments" && it.fileName != null && it.bytes.isNotEmpty() }
        if (fields["faxNumber"].isNullOrEmpty()) throw invalid("faxNumber")
        if (attachments.isEmpty()) throw invalid("attachments")
        val fax = obj("messageId" to newId(), "accountId" to config.str("accountId"), "deliveryId" to newId(), "createdAt" to iso(clock.now()),
            "faxNumber" to fields["faxNumber"], "callerId" to fields["callerId"], "senderName" to fields["senderName"], "subject" to fields["subject"],
            "notes" to fields["notes"], "pagesCount" to (attachments.size + if (fields["coverPage"] == "true") 1 else 0).toString())
        faxes[fax.str("messageId")!!] = fax
        val (status, done) = progress(fax)
        return obj("messageId" to fax.str("messageId"), "status" to status, "processingStatusName" to status, "pagesCount" to fax.str("pagesCount"),
            "pagesComplete" to done.toString(), "accountId" to fax.str("accountId"), "createdAt" to fax.str("createdAt"),
            "errorCode" to "", "errorInfo" to "", "resultCode" to "", "resultInfo" to "")
    }

    fun info(authorization: String?, messageId: String): JsonObject {
        check(authorization)
        val fax = faxes[messageId] ?: throw ApiError(404, 40400, "No fax $messageId")
        val (status, done) = progress(fax)
        return obj("accountId" to fax.str("accountId"), "channelType" to "fax", "createdAt" to fax.str("createdAt"), "deliveryId" to fax.str("deliveryId"),
            "faxCallerId" to fax.str("callerId"), "faxDetected" to (status != "failed").toString(), "messageId" to messageId,
            "pagesComplete" to done.toString(), "pagesCount" to fax.str("pagesCount"), "status" to status,
            "resultCode" to when (status) { "success" -> "0"; "failed" -> "1"; else -> "" },
            "resultInfo" to when (status) { "success" -> "OK"; "failed" -> "No fax line answered"; else -> "" })
    }

    /** Status and pages sent so far: 10 s processing, 20 s transmitting page by page, then the outcome. */
    private fun progress(fax: JsonObject): Pair<String, Int> {
        val seconds = Duration.between(parseInstant(fax.str("createdAt")!!), clock.now()).seconds
        val pages = fax.str("pagesCount")!!.toInt()
        val line = config.strings("faxNumbers").contains(fax.str("faxNumber"))
        return when {
            seconds < 10 -> "processing" to 0
            !line -> "failed" to 0
            seconds < 30 -> "transmitting" to (pages * (seconds - 10) / 20).toInt()
            else -> "success" to pages
        }
    }

    private fun check(authorization: String?) {
        if (authorization?.removePrefix("Basic")?.trim() != config.str("apiKey")) throw ApiError(401, 40102, "The API key is not valid")
    }
}
