/*
 * Runs the app's server calls end to end against a StandInServer that start() creates for each
 * test and stop() shuts down. signIn posts the login form, keeps the redirect's tokens in
 * NicoPrefs and returns the Authorization header that later calls pass along. error() turns a
 * refused response's body into an NMError so its code can be compared. Token expiry and fax
 * progress are reached by advancing server.clock between calls rather than by waiting.
 */
package com.pelvatix.visp.famoney.api

import android.net.Uri
import android.os.Looper
import com.google.gson.Gson
import com.pelvatix.documosdk.data.api.DocumoAPIServiceImpl
import com.pelvatix.documosdk.utis.APIUtil
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.di.AppModule
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.PromoCode
import com.pelvatix.visp.famoney.model.Task
import com.pelvatix.visp.famoney.model.TaskApproval
import com.pelvatix.visp.famoney.model.TaskCalculateFirstDateRequest
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.model.TaskRejection
import com.pelvatix.visp.famoney.model.TransferFundInfo
import com.pelvatix.visp.famoney.model.TransferFundResponse
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.hostNameVerifier
import java.io.File
import java.time.Duration
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import standin.server.StandInServer

/**
 * The server jobs the app calls, through the app's own clients (RestClient's FamMoneyWebService with
 * its TLS spec, pin, host check and interceptors; TasksApi as AppModule provides it; the SDK's
 * Documo service) against the stand-in server (stubs/server).
 */
@RunWith(RobolectricTestRunner::class)
class StandInServerTest {
    private lateinit var server: StandInServer
    /**
     * Built on first use inside a test body, so after start() has put a running server in place.
     */
    private val api by lazy { RestClient.famMoneyWebService() }

    @Before fun start() { server = StandInServer().start() }
    @After fun stop() = server.shutdown()

    @Test
    fun signInThenStaleTokenIsRefreshedAndTheCallRetried() {
        signIn("pat@stand-in.test", "parent-pass")
        // Both tokens are captured before expiry so the assertions below can show that the client
        // replaced them.
        val (access, refresh) = NicoPrefs.getSSOAccessToken() to NicoPrefs.getSSORefreshToken()
        assertEquals("Pat", api.getNicoProfile("Bearer $access").execute().body()!!.firstname)

        // Sixteen minutes of server time pass. The call below still returns Pat with the old
        // header, and the changed tokens in NicoPrefs show that the client refreshed and retried
        // on its own.
        server.clock.advance(Duration.ofMinutes(16))
        assertEquals("Pat", api.getNicoProfile("Bearer $access").execute().body()!!.firstname)
        assertNotEquals(access, NicoPrefs.getSSOAccessToken())
        assertNotEquals(refresh, NicoPrefs.getSSORefreshToken())
        // The refresh token used up by that refresh is refused when sent again, with code 50034.
        assertEquals(50034, error(api.refreshAccessToken(refresh, "android").execute()).code)
        // the next expiry is refreshed the same way
        server.clock.advance(Duration.ofMinutes(16))
        // This second refresh has to use the rotated refresh token, since the first one is no
        // longer accepted.
        assertEquals("Pat", api.getNicoProfile("Bearer " + NicoPrefs.getSSOAccessToken()).execute().body()?.firstname)
    }

    @Test // the vendor's host name is accepted only with a certificate that names it
    fun theHostCheckRefusesACertificateNamingAnotherHost() {
        (SSLSocketFactory.getDefault().createSocket("api.stand-in.test", 443) as SSLSocket).use {
            // A TLS connection made with the default socket factory gives verify() a real session
            // and its peer certificate; use() closes the socket afterwards.
            assertTrue(hostNameVerifier.verify("api.stand-in.test", it.session))
            assertFalse(hostNameVerifier.verify("www.pelvatix.com", it.session))
        }
    }

    @Test
    fun transferMovesMoneyFromWalletToCardOnlyWhenTheBalanceCoversIt() {
        val parent = signIn("pat@stand-in.test", "parent-pass")
        // A synchronous wallet-to-card transfer of the given amount to k-kim.
        fun move(amount: Float) = api.transferFund(parent, TransferFundInfo("w2c", amount, null, "k-kim", "once", null, null, null)).execute()
        assertEquals(200, move(30f).code())
        // After moving 30, the wallet reads 120 and Kim's card reads 55.5.
        assertEquals(listOf(120f, 55.5f), balances(parent))

        // 500 is refused with 50102, and both balances stay where the first move left them.
        assertEquals(50102, error(move(500f)).code)
        assertEquals(listOf(120f, 55.5f), balances(parent))
    }

    @Test
    fun recurringChoreHasItsNextDueDateAndGoesThroughRejectAndApprove() {
        val kim = signIn("kim@stand-in.test", "kim-pass-1")
        val parent = signIn("pat@stand-in.test", "parent-pass")
        // 2030-01-01 is a Tuesday; the chore is due on Thursdays (4)
        val first = api.calculateTaskFirstDate(parent, TaskCalculateFirstDateRequest(listOf(4), "weekly", "2030-01-01T23:59:00.000Z")).execute()
        // From Tuesday 2030-01-01, the next Thursday is two days later, so the answer is
        // 2030-01-03 with the 23:59 time kept.
        assertEquals("2030-01-03T23:59:00.000Z", first.body()!!.nextDueDate)
        var task = api.createTask(parent, Task(name = "Water plants", assignee = listOf("k-kim"), type = "weekly", days = listOf(4),
            rewardAmount = "3.00", isApprovalRequired = true, nextDueDate = "2030-01-01T23:59:00.000Z")).execute().body()!!

        // A completion carrying an outdated lastUpdatedDateTime is refused with 40400; complete()
        // sends the task's own value instead.
        assertEquals(40400, error(api.completeTask(kim, task.id, "2020-01-01T00:00:00.000Z", null, "Done").execute()).code)
        complete(kim, task)
        api.rejectTask(parent, TaskRejection(listOf(task.id), "Not yet")).execute()
        // The task is reloaded so the next complete() sends the lastUpdatedDateTime that the
        // rejection left, not the one from creation.
        task = api.getTask(kim, task.id).execute().body()!!
        assertEquals(listOf("pending", "Not yet"), listOf(task.status, task.choreHistory[0].note))

        complete(kim, task)
        assertEquals(200, api.approveTask(parent, TaskApproval(listOf(task.id))).execute().code())
        assertEquals("approved", api.getTask(kim, task.id).execute().body()!!.status)
        val accounts = api.getAccountInfo(parent, null).execute().body()!!
        // After approval, the parent's wallet reads 147 and Kim's vault reads 43.
        assertEquals(listOf(147f, 43f), listOf(accounts.wallet.balance, accounts.childList.single { it.profileId == "k-kim" }.vault.balance))
        // The TasksApi that AppModule provides is called inside runBlocking, so the test thread
        // waits for its result.
        val next = runBlocking { AppModule.providesTasksApi().getTasks(kim, status = "pending", type = "weekly", pageNumber = null, pageLimit = 50, assignee = "k-kim") }
        // Once approved, the weekly chore moves on a week: 2030-01-03 plus seven days is
        // 2030-01-10.
        assertEquals("2030-01-10T23:59:00.000Z", next.body()!!.result.single { it.name == "Water plants" }.nextDueDate)
    }

    @Test
    fun promoCodeMustExistBeInDateAndHaveRedemptionsLeftAndBillingStaysUnpaid() {
        val parent = signIn("pat@stand-in.test", "parent-pass")
        fun promo(code: String) = api.setPricePlanWithPromoCode(parent, PromoCode(code)).execute()
        // An unknown code fails with 40701 and OLDYEAR25 fails with 40703.
        assertEquals(listOf(40701, 40703), listOf(error(promo("NOSUCH")).code, error(promo("OLDYEAR25")).code))
        // SPRING50 gives 50 percent the first time; the same parent redeeming it again is refused
        // with 40702.
        assertEquals(50.0, promo("SPRING50").body()!!.discountPercent)
        assertEquals(40702, error(promo("SPRING50")).code)

        // Reactivation is refused with 50001 until p-pat's billing record is marked paid, and
        // after that the bill status is PRICE_PLAN.
        assertEquals(50001, error(api.reactivatePlan(parent).execute()).code)
        server.billing.markPaid("p-pat")
        assertEquals(BillStatus.PRICE_PLAN, api.reactivatePlan(parent).execute().body()!!.billStatus)
    }

    @Test
    fun faxGoesFromProcessingThroughTransmittingToSuccess() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // The key, base URL, fax number and caller id all come from the app's own resources, so
        // the SDK is pointed wherever those resources point in the test build.
        val (key, url) = context.getString(R.string.documo_api_key) to context.getString(R.string.documo_api_url)
        // A 64-byte file holding the bytes 0 to 63 is written to the cache dir and sent as all
        // three images.
        val file = File(context.cacheDir, "id.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val body = APIUtil().prepareReqObjUsingFiles(context, "Pat", "Rivera", "pat@stand-in.test", context.getString(R.string.documo_fax_number),
            context.getString(R.string.documo_caller_id), "id.jpg", "image/jpeg", file, "address.jpg", "image/jpeg", file, "ssn.jpg", "image/jpeg", file)
        val documo = DocumoAPIServiceImpl()
        val sent = documo.sendDocuments(body, key, url).body()!!
        assertEquals("processing", sent.status)
        // A status query with the wrong key gets HTTP 401.
        assertEquals(401, documo.getFaxInfo(sent.messageId, "wrong-key", url).code())
        // Fifteen seconds after sending, the fax reports transmitting. Thirty more seconds and it
        // reports success, with pagesComplete given as the string "4".
        server.clock.advance(Duration.ofSeconds(15))
        assertEquals("transmitting", documo.getFaxInfo(sent.messageId, key, url).body()!!.status)
        server.clock.advance(Duration.ofSeconds(30))
        val done = documo.getFaxInfo(sent.messageId, key, url).body()!!
        assertEquals(listOf("success", "4"), listOf(done.status, done.pagesComplete))
    }

    @Test
    fun refusedCallReachesApiCallbackAsNMErrorWithTheRejectedFields() {
        val parent = signIn("pat@stand-in.test", "parent-pass")
        var failure: NMError? = null
        // enqueue runs asynchronously. The callback stores the NMError, and onSuccess fails the
        // test if the refused transfer goes through.
        api.transferFund(parent, TransferFundInfo("w2c", -1f, null, "k-kim", "once", null, null, null)).enqueue(object : ApiCallback<TransferFundResponse.Transfer>() {
            override fun onSuccess(response: TransferFundResponse.Transfer?) = throw AssertionError("refused transfer succeeded")
            override fun onFailure(error: NMError) { failure = error }
        })
        val until = System.currentTimeMillis() + 20_000
        // The main looper is idled every 20 ms for up to 20 seconds, so a callback posted there
        // can run while OkHttp works on its own thread.
        while (failure == null && System.currentTimeMillis() < until) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // A negative amount is refused with 40001 and exactly one rejected field, amount, which
        // also appears in the message.
        assertEquals(listOf(40001, "amount"), listOf(failure!!.code, failure!!.details.params.single().paramName))
        assertTrue(failure!!.message.contains("amount"))
    }

    /**
     * The browser tab's part: the sign-in page posts the credentials; the app's part: the redirect's
     * tokens are kept as SignInActivity.handleRedirect keeps them. Gives the Authorization header.
     */
    private fun signIn(username: String, password: String): String {
        // os=android is posted along with the credentials.
        val form = FormBody.Builder().add("os", "android").add("username", username).add("password", password).build()
        // Redirects are not followed, so the Location header carrying the tokens can be read
        // directly; use closes the response.
        val location = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(server.baseUrl + "login").post(form).build()).execute().use { it.header("Location")!! }
        // The redirect must point at callback/login, where the tokens travel as query parameters.
        assertTrue(location.contains("callback/login?"))
        val uri = Uri.parse(location)
        NicoPrefs.saveSSOAccessTokenAndRefreshToken(uri.getQueryParameter("access_token"), uri.getQueryParameter("refresh_token"))
        // The return value is a full Authorization header value, Bearer prefix included.
        return "Bearer " + NicoPrefs.getSSOAccessToken()
    }

    /**
     * Completes the chore as the kid, sending the lastUpdatedDateTime that the given copy holds,
     * and expects HTTP 200.
     */
    private fun complete(kid: String, task: TaskCreation) =
        assertEquals(200, api.completeTask(kid, task.id, task.lastUpdatedDateTime, null, "Done").execute().code())

    /**
     * The parent's wallet balance, then Kim's card balance; single() fails unless k-kim appears
     * exactly once in childList.
     */
    private fun balances(parent: String) = api.getAccountInfo(parent, null).execute().body()!!
        .let { listOf(it.wallet.balance, it.childList.single { c -> c.profileId == "k-kim" }.card.balance) }

    /**
     * Reads a refused response's error body as NMError; the !! throws on a successful response,
     * which has no error body.
     */
    private fun error(response: Response<*>) = Gson().fromJson(response.errorBody()!!.charStream(), NMError::class.java)
}
