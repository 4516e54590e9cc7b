package com.pelvatix.visp.famoney.api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.Duration
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import standin.server.StandInServer

/**
 * The server jobs the app calls, over HTTPS to the stand-in (stubs/server) the way the app's
 * client reaches it. Plain OkHttp calls on the paths of FamMoneyWebService / TasksApi, which do
 * not compile yet (build-excludes.txt).
 */
class StandInServerTest {
    private lateinit var server: StandInServer
    private lateinit var client: OkHttpClient

    /** The server writes the truststore the client trusts, so the client comes after it. */
    @Before fun start() {
        server = StandInServer().start()
        client = OkHttpClient.Builder().followRedirects(false).build()
    }
    @After fun stop() = server.shutdown()

    @Test
    fun signInThenStaleTokenIsRefreshedAndTheCallRetried() {
        val page = send("GET", "login?os=android&enc_uid=enc-pat")
        assert(page.second.contains("pat@stand-in.test"))
        val (access, refresh) = signIn("pat@stand-in.test", "parent-pass")
        assertEquals("Pat", call("GET", "profiles", access).second.get("firstname").asString)

        server.clock.advance(Duration.ofMinutes(16))
        val stale = call("GET", "profiles", access)
        assertEquals(401, stale.first)
        assertEquals(50033, stale.second.get("code").asInt)
        val renewed = call("POST", "token", null, form("refreshToken" to refresh, "os" to "android")).second
        assertNotEquals(refresh, renewed.get("refresh_token").asString)
        assertEquals(50034, call("POST", "token", null, form("refreshToken" to refresh, "os" to "android")).second.get("code").asInt)
        assertEquals("Pat", call("GET", "profiles", renewed.get("access_token").asString).second.get("firstname").asString)
    }

    @Test
    fun transferMovesMoneyFromWalletToCardOnlyWhenTheBalanceCoversIt() {
        val (parent, _) = signIn("pat@stand-in.test", "parent-pass")
        assertEquals(200, call("POST", "transfers", parent, json("""{"type":"w2c","amount":30.0,"childProfileId":"k-kim","recurrence":"once"}""")).first)
        assertEquals(listOf(120.0, 55.5), balances(parent))

        val refused = call("POST", "transfers", parent, json("""{"type":"w2c","amount":500.0,"childProfileId":"k-kim","recurrence":"once"}"""))
        assertEquals(50102, refused.second.get("code").asInt)
        assertEquals(listOf(120.0, 55.5), balances(parent))
    }

    @Test
    fun recurringChoreHasItsNextDueDateAndGoesThroughRejectAndApprove() {
        val (parent, _) = signIn("pat@stand-in.test", "parent-pass")
        val (kim, _) = signIn("kim@stand-in.test", "kim-pass-1")
        // 2030-01-01 is a Tuesday; the chore is due on Thursdays (4)
        val chore = """{"name":"Water plants","assignee":["k-kim"],"type":"weekly","days":[4],"rewardAmount":"3.00","approvalRequired":true,"nextDueDate":"2030-01-01T23:59:00.000Z"}"""
        assertEquals("2030-01-03T23:59:00.000Z", call("POST", "tasks/calc", parent, json(chore)).second.get("nextDueDate").asString)
        var task = call("POST", "tasks", parent, json(chore)).second
        val id = task.get("_id").asString

        assertEquals(40400, call("PUT", "tasks/$id/complete", kim, form("lastUpdatedDateTime" to "2020-01-01T00:00:00.000Z")).second.get("code").asInt)
        complete(kim, task)
        call("PUT", "tasks/reject", parent, json("""{"taskIds":["$id"],"rejectNote":"Not yet"}"""))
        task = call("GET", "tasks/$id", kim).second
        assertEquals("pending", task.get("status").asString)
        assertEquals("Not yet", task.getAsJsonArray("history")[0].asJsonObject.get("note").asString)

        complete(kim, task)
        assertEquals(200, send("PUT", "tasks/approve", "Bearer $parent", json("""{"taskIds":["$id"]}""")).first)
        assertEquals("approved", call("GET", "tasks/$id", kim).second.get("status").asString)
        assertEquals(listOf(147.0, 43.0), listOf(balances(parent)[0], account(parent, "vault")))
        val next = call("GET", "tasks?status=pending&type=weekly&assignee=k-kim&pageLimit=50", kim).second.getAsJsonArray("result")
            .map { it.asJsonObject }.single { it.get("name").asString == "Water plants" }
        assertEquals("2030-01-10T23:59:00.000Z", next.get("nextDueDate").asString)
    }

    @Test
    fun promoCodeMustExistBeInDateAndHaveRedemptionsLeftAndBillingStaysUnpaid() {
        val (parent, _) = signIn("pat@stand-in.test", "parent-pass")
        fun promo(code: String) = call("PUT", "serviceprov/price-plan", parent, json("""{"promoCode":"$code"}""")).second
        assertEquals(40701, promo("NOSUCH").get("code").asInt)
        assertEquals(40703, promo("OLDYEAR25").get("code").asInt)
        assertEquals(50, promo("SPRING50").get("discountPercent").asInt)
        assertEquals(40702, promo("SPRING50").get("code").asInt)

        assertEquals(50001, call("PUT", "serviceprov/reactivate-plan", parent).second.get("code").asInt)
        server.billing.markPaid("p-pat")
        assertEquals("pricePlan", call("PUT", "serviceprov/reactivate-plan", parent).second.get("billStatus").asString)
    }

    @Test
    fun faxGoesFromProcessingThroughTransmittingToSuccess() {
        val file = RequestBody.create(MediaType.get("image/jpeg"), ByteArray(64) { it.toByte() })
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("faxNumber", "15555550199")
            .addFormDataPart("attachments", "id.jpg", file).addFormDataPart("attachments", "address.jpg", file)
            .addFormDataPart("attachments", "ssn.jpg", file).addFormDataPart("coverPage", "true").build()
        val sent = call("POST", "documo/v1/faxes", "Basic stand-in-documo-key", body).second
        assertEquals("processing", sent.get("status").asString)
        val info = "documo/v1/fax/${sent.get("messageId").asString}/info"
        assertEquals(401, call("GET", info, "Basic wrong-key").first)
        server.clock.advance(Duration.ofSeconds(15))
        assertEquals("transmitting", call("GET", info, "Basic stand-in-documo-key").second.get("status").asString)
        server.clock.advance(Duration.ofSeconds(30))
        val done = call("GET", info, "Basic stand-in-documo-key").second
        assertEquals(listOf("success", "4"), listOf(done.get("status").asString, done.get("pagesComplete").asString))
    }

    /** The sign-in page posts the credentials; its redirect to the app's callback carries the tokens. */
    private fun signIn(username: String, password: String): Pair<String, String> {
        val response = client.newCall(Request.Builder().url(server.baseUrl + "login")
            .post(form("username" to username, "password" to password)).build()).execute()
        val location = response.header("Location")!!
        assert(location.contains("callback/login?"))
        val query = HttpUrl.get("https://callback/?" + location.substringAfter('?'))
        return query.queryParameter("access_token")!! to query.queryParameter("refresh_token")!!
    }

    private fun complete(kid: String, task: JsonObject) = assertEquals(200, call("PUT", "tasks/${task.get("_id").asString}/complete", kid,
        form("lastUpdatedDateTime" to task.get("lastUpdatedDateTime").asString, "childNotes" to "Done")).first)

    private fun balances(parent: String) = listOf(call("GET", "accounts", parent).second.getAsJsonObject("wallet").get("balance").asDouble, account(parent, "card"))

    private fun account(parent: String, type: String) = call("GET", "accounts", parent).second.getAsJsonArray("children")
        .map { it.asJsonObject }.single { it.get("profileId").asString == "k-kim" }.getAsJsonObject(type).get("balance").asDouble

    private fun call(method: String, path: String, token: String?, body: RequestBody? = null): Pair<Int, JsonObject> {
        val (code, text) = send(method, path, token?.let { if (it.startsWith("Basic")) it else "Bearer $it" }, body)
        return code to (if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject)
    }

    private fun send(method: String, path: String, authorization: String? = null, body: RequestBody? = null): Pair<Int, String> {
        val request = Request.Builder().url(server.baseUrl + path)
            .method(method, body ?: if (method == "GET") null else form())
        authorization?.let { request.header("Authorization", it) }
        return client.newCall(request.build()).execute().use { it.code() to it.body()!!.string() }
    }

    private fun form(vararg fields: Pair<String, String>) = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
    private fun json(text: String) = RequestBody.create(MediaType.get("application/json"), text)
}
