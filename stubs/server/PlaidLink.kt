/*
 * Stands in for Plaid (part of StandInServer.kt): the link token (POST plaid/linkToken, GET
 * accounts/fund/{id}/link-token for update mode), the Link page the app shows in a WebView
 * (here <baseUrl>plaid/link.html?token=..: pick an account of a seeded institution and get
 * plaidlink://connected?public_token=..&account_id=..), and the public-token exchange behind
 * POST accounts/fund, which links the bank to the parent. In update mode for an unverified manual
 * bank the page asks for the two test deposits (seed.json's "deposits"); three wrong tries end
 * Link with EXIT and TOO_MANY_VERIFICATION_ATTEMPTS. Leaving Link sends the EXIT event, then the
 * exit redirect, as Link does.
 */
package standin.server

import com.google.gson.JsonObject
import java.net.URLEncoder
import java.time.Duration
import okhttp3.mockwebserver.MockResponse

class PlaidLink(private val family: Family) {
    private val linkTokens = HashMap<String, String>()
    private val publicTokens = HashMap<String, Triple<String, JsonObject, JsonObject>>()
    private val updateFunds = HashMap<String, String>()
    private val wrongTries = HashMap<String, Int>()
    private val institutions = family.state.arr("plaidInstitutions").objects()

    fun linkToken(me: JsonObject, fundId: String? = null): JsonObject {
        family.parentOnly(me)
        val token = "link-stand-in-" + newId()
        linkTokens[token] = me.str("_id")!!
        if (fundId != null) updateFunds[token] = fundId
        return obj("plaidLinkToken" to token)
    }

    /** The Link page: one choice per account of each institution. */
    fun page(token: String?): MockResponse {
        if (token == null || token !in linkTokens) return html("<html><body><h1>Link</h1><p>This link token is not valid.</p>" +
            exitLink("INVALID_LINK_TOKEN", "Close") + "</body></html>")
        val fund = updateFunds[token]?.let { id -> family.funds.objects().firstOrNull { it.str("_id") == id } }
        if (fund != null && fund.str("fundAccountVerifyType") == "manual" && fund.str("fundAccountStatus") != "verified")
            return html("<!DOCTYPE html><html><head><title>Verify your bank</title></head><body><h1>Enter the two deposits to ${fund.str("instName")} ••${fund.str("mask")}</h1>\n" +
                "<form action=\"verify\"><input type=\"hidden\" name=\"token\" value=\"$token\"><input name=\"amount1\"><input name=\"amount2\"><button>Verify</button></form>\n" +
                exitLink("", "Cancel") + "</body></html>")
        val choices = institutions.flatMap { inst -> inst.getAsJsonArray("accounts").map { acct -> acct.asJsonObject.let {
            "<li><a href=\"choose?token=${enc(token)}&amp;account_id=${enc(it.str("_id"))}\">${inst.str("name")}: ${it.str("name")} ••${it.str("mask")}</a></li>" } } }
        return html("<!DOCTYPE html><html><head><title>Link your bank</title></head><body><h1>Choose an account</h1><ul>\n" +
            choices.joinToString("\n") + "\n</ul>" + exitLink("", "Cancel") + "</body></html>")
    }

    /** Leaving Link: the EXIT event, then (from the page's script) the exit redirect. */
    private fun exitLink(errorCode: String, text: String) =
        "<a href=\"plaidlink://event?event_name=EXIT&amp;error_code=$errorCode\">$text</a>" +
            "<script>document.querySelectorAll('a[href^=\"plaidlink://event\"]').forEach(function (a) { a.addEventListener('click', function () {" +
            " setTimeout(function () { location.href = 'plaidlink://exit?status=requires_credentials&error_code=$errorCode'; }, 0); }); });</script>"

    /** The deposits entered in update mode: right ones connect, the third wrong try ends Link. */
    fun verify(token: String?, amount1: String?, amount2: String?): MockResponse {
        val fundId = updateFunds[token] ?: throw ApiError(400, 50504, "This link token is not valid")
        val fund = family.funds.objects().firstOrNull { it.str("_id") == fundId } ?: throw ApiError(404, 40400, "No bank $fundId")
        val account = institutions.filter { it.str("name") == fund.str("instName") }.flatMap { it.getAsJsonArray("accounts").map { a -> a.asJsonObject } }
            .first { it.str("mask") == fund.str("mask") }
        val entered = listOf(amount1, amount2).map { it?.trim()?.toDoubleOrNull()?.let(::money) }.sortedBy { it ?: -1.0 }
        if (entered == account.getAsJsonArray("deposits").map { money(it.asDouble) }.sorted())
            return redirect("plaidlink://connected?status=connected&account_id=${enc(fund.str("_id"))}")
        val tries = (wrongTries[token] ?: 0) + 1
        wrongTries[token!!] = tries
        if (tries >= 3) { linkTokens.remove(token); return redirect("plaidlink://event?event_name=EXIT&error_code=TOO_MANY_VERIFICATION_ATTEMPTS") }
        return html("<html><body><p>Those amounts do not match. ${3 - tries} tries left.</p></body></html>")
    }

    /** The account chosen: a single-use public token, handed back the way Link does. */
    fun choose(token: String?, accountId: String?): MockResponse {
        val parentId = linkTokens[token] ?: throw ApiError(400, 50504, "This link token is not valid")
        val inst = institutions.firstOrNull { i -> i.getAsJsonArray("accounts").any { it.asJsonObject.str("_id") == accountId } } ?: throw invalid("account_id")
        val account = inst.getAsJsonArray("accounts").map { it.asJsonObject }.first { it.str("_id") == accountId }
        val publicToken = "public-stand-in-" + newId()
        publicTokens[publicToken] = Triple(parentId, inst, account)
        val query = linkedMapOf("public_token" to publicToken, "account_id" to accountId, "link_session_id" to newId(),
            "institution" to obj("name" to inst.str("name"), "institution_id" to inst.str("_id")).toString(),
            "accounts" to gson.toJson(listOf(obj("_id" to accountId, "meta" to obj("name" to account.str("name"), "number" to account.str("mask")),
                "type" to account.str("type"), "subtype" to account.str("subtype"),
                "verification_status" to if (account.str("verification") == "manual") "pending_manual_verification" else null))),
            "account_mask" to account.str("mask"), "account_name" to account.str("name"), "account_type" to account.str("type"), "account_subtype" to account.str("subtype"))
        if (account.str("verification") == "manual") query["account_verification_status"] = "pending_manual_verification"
        return redirect("plaidlink://connected?" + query.entries.joinToString("&") { "${it.key}=${enc(it.value)}" })
    }

    /** POST accounts/fund: the public token for the account it was issued for becomes a linked bank. */
    fun exchange(me: JsonObject, body: JsonObject): JsonObject {
        family.parentOnly(me)
        family.gate(me)
        val (parentId, inst, account) = publicTokens.remove(body.str("plaidPublicToken"))?.takeIf { it.first == me.str("_id") }
            ?: throw ApiError(400, 50504, "The bank token could not be exchanged")
        if (account.str("_id") != body.str("plaidAccountId")) throw ApiError(400, 50501, "The account does not belong to this token")
        val mine = family.funds.objects().filter { it.str("profileId") == parentId }
        if (mine.any { it.str("instName") == inst.str("name") && it.str("mask") == account.str("mask") }) throw ApiError(400, 50503, "This account is already linked")
        val most = family.state.getAsJsonObject("app").num("maxFundAccounts").toInt()
        if (mine.size >= most) throw ApiError(400, 50505, "At most $most bank accounts can be linked")
        val manual = account.str("verification") == "manual"
        family.funds.add(obj("_id" to newId(), "profileId" to parentId, "accountType" to "fund", "accountName" to account.str("name"),
            "instName" to inst.str("name"), "accountSubType" to account.str("subtype"), "mask" to account.str("mask"),
            "verifyAfter" to iso(family.clock.now().plus(Duration.ofDays(if (manual) 2 else 0))), "fundAccountVerifyType" to if (manual) "manual" else "instant",
            "fundAccountStatus" to if (manual) "unverified" else "verified", "isDefault" to (!manual && mine.none { it.bool("isDefault") }),
            "createdAt" to family.now(), "fundUpdateRequired" to false))
        family.step(me, Family.STEP_LINKED_BANK)
        val before = me.str("billStatus")
        family.startTrial(me)
        return obj("billing" to obj("billStatus" to before, "billDate" to me.str("billDate"), "maxChildren" to me.num("maxChildren").toInt()))
    }

    private fun enc(value: String?) = URLEncoder.encode(value ?: "", "UTF-8")
}
