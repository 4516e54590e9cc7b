/*
 * Stands in for the app's servers: the family-money API host (REST, websocket, images, Plaid's
 * link-token and public-token exchange, the sign-in pages), the legal documents host and the
 * SDK's document-fax service. One OkHttp MockWebServer over TLS on 127.0.0.1 (port 443 unless
 * told otherwise), whose Dispatcher routes by method and path to the in-memory state of
 * Family.kt and Chores.kt, seeded from seed.json. Test-only; see README "Stand-ins".
 */
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetAddress
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.PKCS8EncodedKeySpec
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.CertificatePinner
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class StandInServer @JvmOverloads constructor(dir: File = File("stubs/server")) {
    val clock = StandInClock()
    val billing = Billing()
    val family = Family(JsonParser.parseString(File(dir, "seed.json").readText()).asJsonObject, clock, billing)
    val chores = Chores(family)
    private val signIn = SignInPage(family)
    private val plaid = PlaidLink(family)
    private val fax = DocumoFax(family.state.getAsJsonObject("documo"), clock)
    private val held = certificate(File(dir, "stand-in-server.pem"))
    private val mock = MockWebServer()
    private val sockets = CopyOnWriteArrayList<Pair<String, WebSocket>>()
    private val routes = ArrayList<Route>()

    /** Names the certificate covers and the hosts file maps to 127.0.0.1. */
    companion object {
        const val API_HOST = "api.stand-in.test"
        const val LEGAL_HOST = "www.legal-host.example"
    }

    init {
        family.push = { profileId, frame -> sockets.filter { it.first == profileId }.forEach { it.second.send(frame.toString()) } }
        routes()
    }

    /** Writes the truststore named by javax.net.ssl.trustStore (surefire argLine), then listens on 127.0.0.1. */
    @JvmOverloads
    fun start(port: Int = 443): StandInServer {
        System.getProperty("javax.net.ssl.trustStore")?.let { path ->
            val store = KeyStore.getInstance("PKCS12")
            store.load(null, null)
            store.setCertificateEntry("stand-in", held.certificate())
            File(path).absoluteFile.parentFile.mkdirs()
            File(path).outputStream().use { store.store(it, (System.getProperty("javax.net.ssl.trustStorePassword") ?: "changeit").toCharArray()) }
        }
        mock.useHttps(HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), false)
        mock.setProtocols(listOf(Protocol.HTTP_1_1))
        mock.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = this@StandInServer.dispatch(request)
        })
        mock.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    /**
     * Stops listening. MockWebServer waits five seconds for its connection threads; one still ending
     * then (a websocket just opened, a loaded machine) is left to end on its own, the port being free.
     */
    fun shutdown() {
        try {
            mock.shutdown()
        } catch (e: java.io.IOException) {
            if (e.message?.startsWith("Gave up waiting") != true) throw e
        }
    }

    val port: Int get() = mock.port
    val baseUrl: String get() = "https://$API_HOST${if (port == 443) "" else ":$port"}/"
    val webSocketUrl: String get() = baseUrl.replaceFirst("https", "wss") + "ws"
    /** The pin the app's settings need (RebrandingUtils publicKey). */
    val pin: String get() = CertificatePinner.pin(held.certificate())

    /** The start's buy: step: a kid (by sign-in name) pays at a shop with the card, as Family.purchase rules (mode "pending", "offline" or null). */
    fun purchase(username: String, amount: Double, merchant: String, category: String, abroad: Boolean, mode: String?): JsonObject = synchronized(family) {
        val user = family.users.objects().firstOrNull { it.str("username").equals(username, ignoreCase = true) } ?: throw IllegalArgumentException("no user $username")
        family.tick()
        family.purchase(user.str("profileId")!!, amount, merchant, category, abroad, mode)
    }

    /** The start's ws:close step: the server closes every open websocket (1001, going away), as a server restart does; returns how many. */
    fun closeSockets(): Int {
        val open = sockets.toList()
        sockets.removeAll(open)
        open.forEach { it.second.close(1001, "Going away") }
        return open.size
    }

    private fun dispatch(request: RecordedRequest): MockResponse {
        val url = HttpUrl.get("https://$API_HOST" + request.path)
        val path = url.pathSegments().filter { it.isNotEmpty() }.joinToString("/")
        val call = Call(request, url, family)
        return try {
            synchronized(family) {
                family.tick()
                chores.tick()
                if (path == "ws" && request.getHeader("Upgrade") != null) return upgrade(call.me)
                val route = routes.firstOrNull { it.method == request.method && it.regex.matches(path) }
                    ?: throw ApiError(404, 40400, "No such resource: ${request.method} $path")
                call.args = route.regex.matchEntire(path)!!.groupValues.drop(1)
                when (val result = route.handler(call)) {
                    is MockResponse -> result
                    null -> MockResponse().setResponseCode(200)
                    else -> json(result)
                }
            }
        } catch (e: ApiError) {
            json(e.body(), e.http)
        }
    }

    /** The websocket: query, chat, and the feed items Family pushes. */
    private fun upgrade(me: JsonObject): MockResponse = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets += me.str("_id")!! to webSocket
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = JsonParser.parseString(text).asJsonObject
            synchronized(family) {
                try {
                    val params = message.getAsJsonObject("content")?.getAsJsonObject("params") ?: JsonObject()
                    when (message.str("type")) {
                        "query" -> webSocket.send(family.query(me, message.str("recipientId"), params.str("type"),
                            params.num("pageNumber").toInt(), params.num("pageLimit").toInt()).toString())
                        "chat" -> family.chat(me, message.str("recipientId"), message.getAsJsonObject("content")?.str("message"))
                        else -> throw ApiError(400, 40001, "Unknown message type")
                    }
                } catch (e: ApiError) {
                    webSocket.send(obj("type" to "error", "content" to obj("request" to obj("type" to message.str("type")),
                        "message" to e.message, "code" to e.code)).toString())
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets.removeIf { it.second === webSocket }
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets.removeIf { it.second === webSocket }
        }
    })

    private fun on(method: String, pattern: String, handler: (Call) -> Any?) {
        routes += Route(method, Regex(pattern.replace(Regex("\\{\\w+}"), "([^/]+)")), handler)
    }

    /** Routing by method and path (FamMoneyWebService, TasksApi, the pages and the outside services). */
    private fun routes() {
        val f = family
        // app, tokens, sign-in pages
        on("GET", "app") { obj("responseData" to f.state.get("app")) }
        on("POST", "token") { f.refresh(it.field("refreshToken")) }
        on("POST", "revoke") { f.revoke(it.field("accessToken")); obj("revoked" to true) }
        on("GET", "login") { signIn.loginPage(it.query("enc_uid"), null) }
        on("POST", "login") { signIn.login(it.field("username"), it.field("password")) }
        on("GET", "register") { signIn.registerPage(it.query("role"), it.query("email"), null) }
        on("POST", "register") { signIn.register(it.field("role"), it.field("email"), it.field("password")) }
        // profiles
        on("GET", "profiles") { f.view(it.me) }
        on("PUT", "profiles") { f.updateProfile(it.me, it.json) }
        on("PATCH", "profiles") { f.patchProfile(it.me, it) }
        on("PUT", "profiles/child/{id}") { f.updateChild(it.me, it.arg(0), it.json) }
        on("POST", "profiles/child") { f.addChild(it.me, it.json) }
        on("POST", "profiles/child/invite") { f.invite(it.me, it.field("childId")) }
        on("POST", "profiles/child/activate") { f.activate(it.me, it.field("familyCode")) }
        on("POST", "profiles/send-code") { f.sendCode(it.me); null }
        on("GET", "profiles/validate") { obj("valid" to f.emailFree(it.query("email"))) }
        on("GET", "verifications/emails") { obj("responseData" to obj("value" to f.verifyKid(it.query("email"), it.query("familyCode")))) }
        on("POST", "am/unRegister") { f.unregister(it.me); obj("unregistered" to true) }
        on("POST", "devices") { f.devices.add(it.json.also { d -> d.addProperty("profileId", it.me.str("_id")) }); obj("registered" to true) }
        on("DELETE", "devices") { f.devices.remove(f.devices.objects().firstOrNull { d -> d.str("token") == it.json.str("token") }); obj("deleted" to true) }
        // settings, consents, alerts
        on("GET", "settings") { f.settings(it.me) }
        on("PUT", "settings") { f.putSettings(it.me, it.query("childId"), it.json) }
        on("POST", "consents") { f.consent(it.me, it.json); obj("saved" to true) }
        on("PUT", "consents/marketing-optin") { f.marketingOptIn(it.me, it.json.getAsJsonObject("marketingOptIn")); obj("saved" to true) }
        on("GET", "alerts") { f.alertsOf(it.me) }
        on("DELETE", "alerts") { f.deleteAlerts(it.me, it.json.getAsJsonArray("ids")); obj("deleted" to true) }
        // accounts, banks, transfers, transactions
        on("POST", "accounts/wallet") { obj("responseData" to f.createWallet(it.me, it.json)) }
        on("GET", "accounts") { f.accountInfo(it.me) }
        on("POST", "plaid/linkToken") { plaid.linkToken(it.me) }
        on("GET", "accounts/fund/{id}/link-token") { plaid.linkToken(it.me, f.fund(it.me, it.arg(0)).str("_id")) }
        on("POST", "accounts/fund") { obj("responseData" to plaid.exchange(it.me, it.json)) }
        on("PUT", "accounts/fund/{id}") { f.updateFund(it.me, it.arg(0), it.json) }
        on("DELETE", "accounts/fund/{id}") { f.unlinkFund(it.me, it.arg(0)); f.accountInfo(it.me) }
        on("GET", "plaid/link.html") { plaid.page(it.query("token")) }
        on("GET", "plaid/choose") { plaid.choose(it.query("token"), it.query("account_id")) }
        on("GET", "plaid/verify") { plaid.verify(it.query("token"), it.query("amount1"), it.query("amount2")) }
        on("POST", "transfers") { f.transfer(it.me, it.json) }
        on("GET", "transfers") { obj("transfers" to f.transfersOf(it.me)) }
        on("GET", "transfers/scheduled") { f.scheduled.objects().filter { s -> s.str("senderProfileId") == f.parentOf(it.me).str("_id") &&
            (f.isParent(it.me) || s.str("receiverProfileId") == it.me.str("_id")) } }
        on("PUT", "transfers/scheduled/{id}") { f.updateSchedule(it.me, it.arg(0), it.json) }
        on("DELETE", "transfers/scheduled/{id}") { f.scheduled.remove(f.schedule(it.me, it.arg(0))); null }
        on("GET", "transactions") { f.cardTransactions(it.me, it.query("childId"), it.query("transType")) }
        on("GET", "unified-transactions") { f.unifiedOf(it.me, it.query("childId"), it.query("accountType")) }
        // chores
        on("GET", "tasks") { if (it.query("pageLimit") != null) chores.paged(it.me, it) else chores.visible(it.me) }
        on("POST", "tasks/calc") { chores.calc(it.json) }
        on("PUT", "tasks/approve") { chores.approve(it.me, it.json.strings("taskIds")) }
        on("PUT", "tasks/reject") { chores.reject(it.me, it.json.strings("taskIds"), it.json.str("rejectNote")); obj("rejected" to true) }
        on("GET", "tasks/{id}") { chores.task(it.me, it.arg(0)) ?: MockResponse().setResponseCode(200) }
        on("POST", "tasks") { chores.create(it.me, it.json) }
        on("PUT", "tasks/{id}") { chores.update(it.me, it.arg(0), it.json) }
        on("DELETE", "tasks/{id}") { chores.delete(it.me, it.arg(0)) }
        on("PUT", "tasks/{id}/complete") { chores.complete(it.me, it.arg(0), it.field("lastUpdatedDateTime"), it.field("imageId"), it.field("childNotes")) }
        // price plans and billing (no-auth calls name the profile in the query)
        on("GET", "serviceprov/price-plans") { f.plans.objects() }
        on("GET", "serviceprov/price-plan") { f.currentPlan(it.query("profileId")?.let { id -> f.profileOr404(id) } ?: it.me) }
        on("PUT", "serviceprov/price-plan/{planId}") { f.choosePlan(it.me, it.arg(0)) }
        on("PUT", "serviceprov/price-plan") { f.applyPromo(it.me, it.json.str("promoCode")) }
        on("DELETE", "serviceprov/price-plan") { f.cancelPlan(f.profileOr404(it.query("profileId"))); obj("cancelled" to true) }
        on("PUT", "serviceprov/cancel-plan") { f.cancelPlan(it.me); f.billingView(it.me) }
        on("PUT", "serviceprov/reactivate-plan") { f.reactivate(it.me); f.billingView(it.me) }
        on("PUT", "servicefee/pay") { val p = f.profileOr404(it.query("profileId")); f.payFee(p); f.billingView(p) }
        on("POST", "svcs/send-email") { f.emails.add(obj("profileId" to it.me.str("_id"), "type" to it.json.str("type"), "sentAt" to f.now()))
            obj("responseData" to obj("msg" to "Email sent"), "metadata" to obj("reqId" to reqId())) }
        // images
        on("POST", "images") { f.saveImage(it.multipart().firstOrNull { p -> p.name == "fileToUpload" } ?: throw invalid("fileToUpload")) }
        on("GET", "images/{id}") { f.images[it.arg(0)]?.let { (type, bytes) ->
            MockResponse().setHeader("Content-Type", type).setBody(okio.Buffer().write(bytes)) } ?: throw ApiError(404, 40400, "No such image") }
        // the legal documents host
        on("GET", "solutions-and-services/family-money/docs/{name}") { f.legalDocument(it.arg(0)) }
        // the SDK's document-fax service (base URL <baseUrl>documo/)
        on("POST", "documo/v1/faxes") { fax.send(it.header("Authorization"), it.multipart()) }
        on("GET", "documo/v1/fax/{id}/info") { fax.info(it.header("Authorization"), it.arg(0)) }
    }

    private class Route(val method: String, val regex: Regex, val handler: (Call) -> Any?)

    private fun certificate(pem: File): HeldCertificate {
        val text = pem.readText()
        val cert = CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(text.toByteArray())) as X509Certificate
        val key = text.substringAfter("-----BEGIN PRIVATE KEY-----").substringBefore("-----END PRIVATE KEY-----").replace(Regex("\\s"), "")
        val private = KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)))
        return HeldCertificate(KeyPair(cert.publicKey, private), cert)
    }
}

/** One request as the handlers see it: path arguments, query, form fields, JSON body, caller. */
class Call(val request: RecordedRequest, val url: HttpUrl, private val family: Family) {
    var args: List<String> = emptyList()
    val body: ByteArray = request.body.readByteArray()
    val me: JsonObject by lazy { family.authenticate(request.getHeader("Authorization")) }
    val json: JsonObject by lazy { if (body.isEmpty()) JsonObject() else JsonParser.parseString(String(body)).asJsonObject }
    private val form: HttpUrl by lazy { HttpUrl.get("https://form/?" + String(body)) }

    fun arg(i: Int) = args[i]
    fun query(name: String): String? = url.queryParameter(name)
    fun queries(name: String): List<String> = url.queryParameterValues(name).filterNotNull()
    fun field(name: String): String? = form.queryParameter(name)
    fun header(name: String): String? = request.getHeader(name)

    class Part(val name: String?, val fileName: String?, val type: String?, val bytes: ByteArray)

    /** multipart/form-data parts, split on the boundary of the Content-Type header. */
    fun multipart(): List<Part> {
        val boundary = header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) throw invalid("multipart")
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.map { raw ->
            val headers = raw.substringBefore("\r\n\r\n")
            val content = raw.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            Part(Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1),
                Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1),
                Regex("(?i)content-type:\\s*(\\S+)").find(headers)?.groupValues?.get(1),
                content.toByteArray(Charsets.ISO_8859_1))
        }
    }
}

/** An error the app reads as NMError: {code, message, reqId, details.params[].paramName}. */
class ApiError(val http: Int, val code: Int, message: String, private val params: List<String> = emptyList()) : RuntimeException(message) {
    fun body() = obj("code" to code, "message" to message, "reqId" to reqId(),
        "details" to obj("params" to params.map { obj("paramName" to it) }))
}

fun invalid(vararg params: String) = ApiError(400, 40001, "Invalid or missing: ${params.joinToString()}", params.toList())

/** The server's clock; tests move it forward to make tokens stale, chores due and faxes go out. */
class StandInClock {
    @Volatile private var offset: Duration = Duration.ZERO
    fun now(): Instant = Instant.now().plus(offset)
    fun advance(by: Duration) { offset = offset.plus(by) }
}

val gson = Gson()
private val ISO: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
fun iso(instant: Instant): String = ISO.format(instant)
fun parseInstant(text: String): Instant = java.time.OffsetDateTime.parse(text).toInstant()
fun newId(): String = UUID.randomUUID().toString().replace("-", "").take(24)
fun reqId(): String = UUID.randomUUID().toString()
fun money(amount: Double): Double = Math.round(amount * 100) / 100.0
fun amountText(amount: Double): String = String.format(java.util.Locale.US, "%.2f", amount)

fun json(body: Any, code: Int = 200): MockResponse =
    MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body as? JsonElement ?: gson.toJsonTree(body)))

fun html(body: String): MockResponse = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(body)

fun redirect(location: String): MockResponse = MockResponse().setResponseCode(302).setHeader("Location", location)

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((name, value) in pairs) if (value != null) add(name, value as? JsonElement ?: gson.toJsonTree(value))
}

fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
fun JsonObject.num(name: String): Double = str(name)?.removePrefix("$")?.toDoubleOrNull() ?: 0.0
fun JsonObject.bool(name: String): Boolean = str(name)?.toBoolean() ?: false
fun JsonObject.arr(name: String): JsonArray = getAsJsonArray(name) ?: JsonArray().also { add(name, it) }
fun JsonObject.strings(name: String): List<String> = getAsJsonArray(name)?.map { it.asString } ?: emptyList()
fun JsonArray.objects(): List<JsonObject> = map { it.asJsonObject }
fun JsonArray.byId(id: String?): JsonObject? = objects().firstOrNull { it.str("_id") == id }
