/*
 * Part of the stand-in for the app's servers (StandInServer.kt): the in-memory state behind the
 * API. Sign-in sessions with rotating refresh tokens, parent and kid profiles with family codes,
 * wallets, kid cards and vaults that transfers move money between, linked banks, scheduled
 * transfers, card settings, alerts, the family feed, price plans, images and legal documents.
 * Loaded from seed.json; JSON field names are the ones the app's model classes read.
 */
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.Period
import java.time.ZoneOffset

class Family(val state: JsonObject, val clock: StandInClock, private val billing: Billing) {
    val users = state.arr("users")
    val profiles = state.arr("profiles")
    val accounts: JsonObject = state.getAsJsonObject("accounts")
    val funds = state.arr("funds")
    val feed = state.arr("feed")
    val unified = state.arr("unifiedTransactions")
    val alerts = state.arr("alerts")
    val scheduled = state.arr("scheduledTransfers")
    val transfers = state.arr("transfers")
    val plans = state.arr("plans")
    val devices = state.arr("devices")
    val emails = state.arr("emails")
    val images = HashMap<String, Pair<String, ByteArray>>()
    private val sessions = ArrayList<Session>()
    private val random = SecureRandom()

    init {
        fromStart(state)
        state.arr("transactions").objects().forEach { cardEntry(it, posted = false) } // the seed's purchases on the cards' histories
    }

    /** Seed dates written as a period or duration from the server's start ("P5D", "-P1M", "-PT30M") become dates. */
    private fun fromStart(e: JsonElement) {
        if (e is JsonArray) e.forEach { fromStart(it) }
        if (e !is JsonObject) return
        for (entry in e.entrySet()) {
            val text = entry.value.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
            if (text == null || !Regex("-?P(\\d+[YMWD])*(T(\\d+[HMS])+)?").matches(text) || text.trimStart('-') == "P") fromStart(entry.value)
            else entry.setValue(gson.toJsonTree(iso(if ('T' in text) clock.now().plus(Duration.parse(text))
                else clock.now().atZone(ZoneOffset.UTC).plus(Period.parse(text)).toInstant())))
        }
    }

    /** Sends a websocket frame to a profile's open sockets (set by StandInServer). */
    var push: (String, JsonObject) -> Unit = { _, _ -> }

    private class Session(val profileId: String, var access: String, var expires: Instant, var refresh: String)

    fun now(): String = iso(clock.now())

    // ---- sign-in sessions -------------------------------------------------------------------

    fun openSession(profileId: String): JsonObject {
        val session = Session(profileId, token(), clock.now().plus(ACCESS_TTL), token())
        sessions += session
        return tokens(session)
    }

    /** POST token: a refresh token is good once; the answer carries a new access and refresh token. */
    fun refresh(refreshToken: String?): JsonObject {
        val session = sessions.firstOrNull { it.refresh == refreshToken } ?: throw ApiError(401, 50034, "Refresh token is not valid")
        session.access = token()
        session.refresh = token()
        session.expires = clock.now().plus(ACCESS_TTL)
        return tokens(session)
    }

    /** POST revoke: the access token stops working; the refresh token the app keeps for fingerprint sign-in stays good. */
    fun revoke(accessToken: String?) = sessions.filter { it.access == accessToken }.forEach { it.access = token() }

    fun authenticate(header: String?): JsonObject {
        val token = header?.removePrefix("Bearer")?.trim()
        val session = sessions.firstOrNull { it.access == token } ?: throw ApiError(401, 40102, "Access token is not valid")
        if (clock.now().isAfter(session.expires)) throw ApiError(401, 50033, "Access token has expired")
        return profile(session.profileId) ?: throw ApiError(401, 40103, "No user for this token")
    }

    /**
     * The app_jwt returned here is not a JSON Web Token. Its three dot-separated parts are the
     * literal word jwt, the profile id in plain text and a random token. There is no
     * base64url-encoded JSON header or claims and no signature, so code that decodes or verifies a
     * JWT cannot read it, while a real token-issuing service returns a signed, encoded token.
     */
    private fun tokens(session: Session) =
        obj("access_token" to session.access, "refresh_token" to session.refresh, "app_jwt" to "jwt." + session.profileId + "." + token())

    private fun token(): String = ByteArray(24).also { random.nextBytes(it) }.let { java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

    // ---- profiles ---------------------------------------------------------------------------

    fun profile(id: String?): JsonObject? = profiles.byId(id)
    fun profileOr404(id: String?): JsonObject = profile(id) ?: throw ApiError(404, 40107, "No profile $id")
    fun isParent(p: JsonObject) = p.str("role") == "parent"
    fun parentOf(p: JsonObject): JsonObject = if (isParent(p)) p else profileOr404(p.str("parentId"))
    fun children(parent: JsonObject): List<JsonObject> =
        profiles.objects().filter { it.str("role") == "child" && it.str("parentId") == parent.str("_id") }.sortedBy { it.str("createdAt") }

    /** The kid a call is about: one of the parent's kids, or the calling kid itself. */
    fun kid(me: JsonObject, childId: String?): JsonObject {
        val id = childId?.takeIf { it.isNotEmpty() } ?: me.str("_id")
        return (if (isParent(me)) children(me) else listOf(me)).firstOrNull { it.str("_id") == id && it.str("role") == "child" }
            ?: throw ApiError(404, 40107, "No kid $id on file")
    }

    fun parentOnly(me: JsonObject) {
        if (!isParent(me)) throw ApiError(403, 40302, "Only a parent can do this")
    }

    fun inFamily(me: JsonObject, id: String?): Boolean = parentOf(me).let { p -> id == p.str("_id") || children(p).any { it.str("_id") == id } }

    fun transfersOf(me: JsonObject) = transfers.objects().filter {
        if (isParent(me)) inFamily(me, it.str("senderProfileId")) else me.str("_id") in listOf(it.str("senderProfileId"), it.str("receiverProfileId"))
    }

    /** GET profiles: a parent with its kids, or a kid with a glimpse of its parent. */
    fun view(p: JsonObject): JsonObject {
        val view = p.deepCopy()
        if (isParent(p)) {
            view.add("children", JsonArray().apply { children(p).forEach { add(it.deepCopy()) } })
            view.addProperty("completedPercent", if (p.bool("onboarded")) minOf(100, 20 + 80 * p.strings("completedSteps").size / STEPS) else 0)
            view.addProperty("billRate", fee(p))
            if (!p.has("marketingOptIn")) view.add("marketingOptIn", obj("status" to "UNKNOWN")) // not answered yet
        } else {
            val parent = parentOf(p)
            view.add("parent", obj("imageUrl" to parent.str("imageUrl"), "imageId" to parent.str("imageId"), "billStatus" to parent.str("billStatus")))
            view.addProperty("billStatus", parent.str("billStatus")) // the family's plan: DeactivatedKidDialog reads it on the kid's own profile
        }
        return view
    }

    /** PUT profiles answers with the kids as ids (UpdateParentProfile). */
    fun billingView(p: JsonObject): JsonObject = p.deepCopy().also { view ->
        if (isParent(p)) view.add("children", gson.toJsonTree(children(p).map { it.str("_id") }))
    }

    fun updateProfile(me: JsonObject, body: JsonObject): JsonObject {
        copy(body, me, EDITABLE)
        body.getAsJsonArray("completedSteps")?.forEach { step(me, it.asString) }
        return billingView(me)
    }

    fun patchProfile(me: JsonObject, call: Call): JsonObject {
        for (name in listOf("feedLastViewedAt", "alertsLastViewedAt")) call.field(name)?.let { me.addProperty(name, it) }
        call.field("onboarded")?.let { me.addProperty("onboarded", it.toBoolean()) }
        return view(me)
    }

    fun updateChild(me: JsonObject, childId: String, body: JsonObject): JsonObject {
        parentOnly(me)
        return kid(me, childId).also { copy(body, it, EDITABLE) }
    }

    /** POST profiles/child: a new unverified kid with a family code, an empty vault and a card. */
    fun addChild(me: JsonObject, body: JsonObject): JsonObject {
        parentOnly(me)
        gate(me)
        val kid = obj("role" to "child", "parentId" to me.str("_id"), "verified" to false, "onboarded" to false, "active" to false)
        for ((name, alias) in listOf("firstname" to "firstName", "lastname" to "lastName", "email" to "email", "dob" to "dateOfBirth",
            "phone" to "phone", "address1" to "address1", "address2" to "address2", "city" to "city", "state" to "state", "zip" to "zip",
            "imageId" to "imageId", "imageUrl" to "imageUrl")) {
            (body.str(name) ?: body.str(alias))?.takeIf { it.isNotBlank() }?.let { kid.addProperty(name, it) }
        }
        val missing = listOf("firstname" to "firstName", "lastname" to "lastName", "email" to "email", "dob" to "dob")
            .filter { kid.str(it.first) == null }.map { it.second }
        if (missing.isNotEmpty()) throw invalid(*missing.toTypedArray())
        if (!emailFree(kid.str("email"))) throw invalid("email")
        val limit = me.num("maxChildren").toInt()
        if (limit > 0 && children(me).size >= limit) throw ApiError(400, 40302, "This plan allows $limit kids")
        kid.addProperty("email", kid.str("email")!!.lowercase())
        kid.addProperty("_id", newId())
        kid.addProperty("familyCode", me.str("familyCode") ?: familyCode().also { me.addProperty("familyCode", it) })
        kid.addProperty("createdAt", now())
        profiles.add(kid)
        accounts.add(kid.str("_id"), obj("pushNotification" to true, "vault" to obj("accountType" to "vault", "balance" to 0.0),
            "card" to obj("accountType" to "card", "balance" to 0.0, "isTravelBlocked" to false, "isLocked" to false, "cardLocker" to "",
                "isActivated" to false, "cardLimit" to 0, "disabled" to "NO")))
        step(me, STEP_ADDED_KID)
        return obj("_id" to kid.str("_id"))
    }

    fun invite(me: JsonObject, childId: String?): JsonObject {
        parentOnly(me)
        val kid = kid(me, childId)
        if (kid.bool("verified")) throw ApiError(400, 40001, "This kid has already joined")
        kid.addProperty("invitedAt", now())
        return obj("inviteCode" to kid.str("familyCode"))
    }

    /** POST profiles/child/activate: the kid proves the family code its parent was given. */
    fun activate(me: JsonObject, code: String?): JsonObject {
        if (me.str("role") != "child") throw ApiError(403, 40302, "Only a kid joins a family")
        if (me.num("failedCodes") >= 5) throw ApiError(400, 40023, "Too many wrong family codes: the account is locked")
        if (code == null || code.toIntOrNull() != me.str("familyCode")?.toIntOrNull()) {
            me.addProperty("failedCodes", me.num("failedCodes").toInt() + 1)
            throw ApiError(400, 40034, "The family code does not match")
        }
        me.addProperty("verified", true)
        me.addProperty("active", true)
        acct(me).getAsJsonObject("card").addProperty("isActivated", true)
        val parent = parentOf(me)
        step(parent, STEP_KID_PROFILE)
        step(parent, STEP_KID_CARD)
        post("system", "onboarded", me.str("_id"), parent.str("_id"), obj("message" to "${me.str("firstname")} joined the family"))
        return view(me)
    }

    fun sendCode(me: JsonObject) {
        if (me.str("role") != "child" || me.bool("verified")) throw ApiError(400, 40107, "No kid invitation on file")
        emails.add(obj("profileId" to me.str("_id"), "type" to "familyCode", "sentAt" to now()))
    }

    fun emailFree(email: String?) = email != null && profiles.objects().none { it.str("email").equals(email, ignoreCase = true) } &&
        users.objects().none { it.str("username").equals(email, ignoreCase = true) }

    /** GET verifications/emails: does this email belong to an invited kid with this family code? */
    fun verifyKid(email: String?, code: String?): Boolean {
        val kid = profiles.objects().firstOrNull { it.str("role") == "child" && it.str("email").equals(email, ignoreCase = true) } ?: return false
        if (kid.str("familyCode")?.toIntOrNull() != code?.toIntOrNull()) return false
        if (parentOf(kid).str("billStatus") == "deactivated") throw ApiError(400, 40125, "The parent's account is not active")
        return true
    }

    fun unregister(me: JsonObject) {
        sessions.removeIf { it.profileId == me.str("_id") }
        users.remove(users.objects().firstOrNull { it.str("profileId") == me.str("_id") })
        profiles.remove(me)
    }

    fun consent(me: JsonObject, body: JsonObject) {
        val given = state.getAsJsonObject("consents") ?: JsonObject().also { state.add("consents", it) }
        body.getAsJsonArray("consents")?.forEach { given.arr(me.str("_id")!!).add(obj("disclosureType" to it.asJsonObject.str("disclosureType"), "agreedAt" to now())) }
    }

    fun marketingOptIn(me: JsonObject, optIn: JsonObject?) {
        val status = optIn?.str("status") ?: throw invalid("marketingOptIn")
        me.add("marketingOptIn", obj("status" to status, "updatedAt" to (optIn.str("updatedAt") ?: now())))
    }

    private fun copy(from: JsonObject, to: JsonObject, names: List<String>) {
        for (name in names) from.get(name)?.takeUnless { it.isJsonNull }?.let { to.add(name, it.deepCopy()) }
    }

    fun step(parent: JsonObject, step: String) {
        if (!parent.strings("completedSteps").contains(step)) parent.arr("completedSteps").add(step)
    }

    private fun familyCode(): String {
        while (true) {
            val code = (100000 + random.nextInt(900000)).toString()
            if (profiles.objects().none { it.str("familyCode") == code }) return code
        }
    }

    // ---- accounts ---------------------------------------------------------------------------

    fun acct(p: JsonObject): JsonObject = accounts.getAsJsonObject(p.str("_id")) ?: JsonObject().also { accounts.add(p.str("_id"), it) }
    fun wallet(parent: JsonObject): JsonObject = acct(parent).getAsJsonObject("wallet") ?: throw ApiError(400, 50403, "No wallet yet")
    private fun kidAccounts(kid: JsonObject) = obj("profileId" to kid.str("_id"), "vault" to acct(kid).get("vault"), "card" to acct(kid).get("card"))

    fun accountInfo(me: JsonObject): JsonObject = if (!isParent(me)) kidAccounts(me) else obj("profileId" to me.str("_id"),
        "wallet" to acct(me).get("wallet"), "fund" to funds.objects().filter { it.str("profileId") == me.str("_id") },
        "children" to children(me).map { kidAccounts(it) })

    /** POST accounts/wallet: the parent's identity check (KYC), then an empty wallet. */
    fun createWallet(me: JsonObject, body: JsonObject): JsonObject {
        parentOnly(me)
        val fields = mapOf("firstname" to "firstName", "lastname" to "lastName", "phone" to "phone", "address1" to "address1",
            "address2" to "address2", "city" to "city", "state" to "state", "zip" to "zip")
        val missing = fields.filter { (name, param) -> param != "address2" && (body.str(param) ?: body.str(name)).isNullOrBlank() }.values +
            listOfNotNull("dob".takeIf { body.str("dob").isNullOrBlank() }, "id".takeIf { body.str("ssn")?.matches(Regex("\\d{9}")) != true })
        if (missing.isNotEmpty()) throw invalid(*missing.toTypedArray())
        val ssns = state.getAsJsonObject("ssns") ?: JsonObject().also { state.add("ssns", it) }
        if (ssns.entrySet().any { it.key != me.str("_id") && it.value.asString == body.str("ssn") }) throw ApiError(400, 50104, "This identity is already in use")
        val dob = runCatching { LocalDate.parse(body.str("dob")!!.take(10)) }.getOrElse { throw invalid("dob") }
        val ssn = body.str("ssn")!! // no one holds area 000, 666 or 900-999, group 00 or serial 0000
        val impossible = ssn.take(3) in listOf("000", "666") || ssn[0] == '9' || ssn.substring(3, 5) == "00" || ssn.endsWith("0000")
        // In this stub the identity check looks only at the form of the number (nine digits, none
        // of the excluded area, group or serial values) and at an age of at least 18, counted by
        // UTC date. Nothing is checked against any outside record, so every well-formed number
        // with an adult birth date passes unless another profile already holds that number. A real
        // identity verification confirms the person against outside sources.
        if (impossible || Period.between(dob, LocalDate.ofInstant(clock.now(), ZoneOffset.UTC)).years < 18) {
            me.addProperty("idValidationStatus", "failed")
            throw ApiError(400, 50103, "The identity could not be verified")
        }
        fields.forEach { (name, param) -> (body.str(param) ?: body.str(name))?.let { me.addProperty(name, it) } }
        body.getAsJsonObject("marketingOptIn")?.let { me.add("marketingOptIn", it) }
        body.str("imageId")?.let { me.addProperty("imageId", it) }
        ssns.addProperty(me.str("_id"), body.str("ssn"))
        me.addProperty("idValidationStatus", "passed")
        me.addProperty("onboarded", true)
        me.addProperty("active", true)
        if (me.str("billStatus") == null) me.addProperty("billStatus", "new")
        val wallet = obj("accountType" to "wallet", "pendingBalance" to 0, "balance" to 0, "status" to "active")
        acct(me).add("wallet", wallet)
        return obj("profile" to view(me), "wallet" to wallet)
    }

    fun fund(me: JsonObject, id: String): JsonObject =
        funds.objects().firstOrNull { it.str("_id") == id && it.str("profileId") == parentOf(me).str("_id") } ?: throw ApiError(404, 40400, "No bank $id")

    /** PUT accounts/fund/{id}: micro-deposit verification, relink done, or the default bank. */
    fun updateFund(me: JsonObject, id: String, body: JsonObject): JsonObject {
        parentOnly(me)
        val fund = fund(me, id)
        body.str("fundAccountStatus")?.let { status ->
            if (status == "verified" && fund.str("fundAccountStatus") != "verified" && clock.now().isBefore(parseInstant(fund.str("verifyAfter")!!)))
                throw ApiError(400, 40204, "The deposits have not arrived yet. Try again in two days.")
            fund.addProperty("fundAccountStatus", status)
        }
        body.str("fundUpdateRequired")?.let { fund.addProperty("fundUpdateRequired", it.toBoolean()) }
        if (body.bool("isDefault")) {
            if (fund.str("fundAccountStatus") != "verified") throw ApiError(400, 50506, "Only a verified bank can be the default")
            funds.objects().filter { it.str("profileId") == me.str("_id") }.forEach { it.addProperty("isDefault", it === fund) }
        }
        return fund
    }

    /** DELETE accounts/fund/{id}: unlinking the default bank makes the next verified one the default. */
    fun unlinkFund(me: JsonObject, id: String) {
        val fund = fund(me, id)
        funds.remove(fund)
        val mine = funds.objects().filter { it.str("profileId") == fund.str("profileId") }
        if (fund.bool("isDefault")) mine.firstOrNull { it.str("fundAccountStatus") == "verified" }?.addProperty("isDefault", true)
    }

    // ---- money ------------------------------------------------------------------------------

    /** POST transfers: moves money between the bank, the parent's wallet and a kid's card and vault. */
    fun transfer(me: JsonObject, body: JsonObject): JsonObject {
        val type = body.str("type")?.lowercase()?.takeIf { it in MOVES } ?: throw invalid("type")
        val amount = money(body.num("amount"))
        if (amount <= 0) throw invalid("amount")
        val parent = parentOf(me)
        gate(parent)
        if (type[0] == 'f' || type[0] == 'w') parentOnly(me)
        val kid = if (type == "f2w") null else kid(me, body.str("childProfileId"))
        if (kid != null && !kid.bool("verified")) throw ApiError(400, 40057, "The kid has not joined yet")
        val recurrence = body.str("recurrence") ?: "once"
        if (recurrence != "once") {
            if (type != "w2c" && type != "w2v") throw invalid("recurrence")
            val schedule = obj("_id" to newId(), "amount" to amountText(amount), "senderProfileId" to parent.str("_id"),
                "receiverProfileId" to kid!!.str("_id"), "type" to type, "recurrence" to recurrence,
                "dayOfWeek" to body.num("dayOfWeek").toInt() % 7, "dayOfMonth" to body.num("dayOfMonth").toInt())
            if (recurrence !in listOf("weekly", "monthly") || (recurrence == "monthly" && schedule.num("dayOfMonth") !in 1.0..31.0)) throw invalid("recurrence")
            schedule.addProperty("nextRunAt", iso(nextRun(schedule, clock.now())))
            scheduled.add(schedule)
            val subType = if (type == "w2c") "recurrent_scheduled_card" else "recurrent_scheduled_vault"
            post("transaction", subType, parent.str("_id"), kid.str("_id"), obj("params" to obj("amount" to amountText(amount), "frequency" to recurrence,
                "scheduledAt" to schedule.str("nextRunAt"))))
            return obj("_id" to schedule.str("_id"), "amount" to amountText(amount), "type" to type, "instantCash" to false, "isInstantCash" to false)
        }
        val fund = if (type != "f2w") null else {
            val fund = body.str("fundAccount")?.let { fund(me, it) } ?: funds.objects().firstOrNull { it.str("profileId") == parent.str("_id") && it.bool("isDefault") }
                ?: throw invalid("fundAccount")
            if (fund.str("fundAccountStatus") != "verified") throw ApiError(400, 40201, "This bank account cannot be used until it is verified")
            if (fund.bool("fundUpdateRequired")) throw ApiError(400, 40201, "This bank account cannot be used until it is relinked")
            if (wallet(parent).num("balance") + amount > MAX_WALLET) throw ApiError(400, 50110, "A wallet holds at most $MAX_WALLET")
            fund
        }
        val transfer = move(type, amount, parent, kid, me, MOVES.getValue(type), body.str("message"), fund)
        if (type == "f2w") step(parent, STEP_LOADED_WALLET) else if (type[0] == 'w') step(parent, STEP_PERFORMED_ACTION)
        return obj("_id" to transfer.str("_id"), "amount" to amountText(amount), "type" to type, "instantCash" to (type == "f2w"), "isInstantCash" to (type == "f2w"))
    }

    /** One money movement: balance check, both balances, the transfer log, the feed and the account histories (a bank load names its bank). */
    fun move(type: String, amount: Double, parent: JsonObject, kid: JsonObject?, sender: JsonObject, subType: String, message: String?, fund: JsonObject? = null): JsonObject {
        val from = account(type[0], parent, kid)
        val to = account(type[2], parent, kid)
        if (from != null && from.num("balance") < amount - 0.001) throw ApiError(400, 50102, "The balance is too low for this transfer")
        from?.addProperty("balance", money(from.num("balance") - amount))
        to?.addProperty("balance", money(to.num("balance") + amount))
        val receiver = if (type[2] == 'w') parent else kid ?: parent
        val transfer = obj("_id" to newId(), "type" to type, "amount" to amountText(amount), "senderProfileId" to sender.str("_id"),
            "receiverProfileId" to receiver.str("_id"), "message" to message, "createdAt" to now())
        transfers.add(transfer)
        val item = post("transaction", subType, sender.str("_id"), if (type[2] == 'w' && kid != null) parent.str("_id") else (kid ?: parent).str("_id"),
            obj("refId" to transfer.str("_id"), "message" to message, "params" to obj("amount" to amountText(amount), "type" to type,
                "instName" to fund?.str("instName"), "mask" to fund?.str("mask"))))
        for ((side, sign) in listOf(type[0] to -1, type[2] to 1)) {
            if (side == 'f') continue
            unified.add(obj("triggerType" to subType, "accountType" to ACCOUNT_NAMES.getValue(side), "parentId" to parent.str("_id"),
                "childId" to (kid ?: parent).str("_id"), "createdAt" to now(), "feedMessage" to item, "transfer" to obj("amount" to amountText(sign * amount))))
        }
        if (from != null && type[0] == 'w' && from.num("balance") < LOW_WALLET && from.num("balance") + amount >= LOW_WALLET)
            alert(parent, "account", "almost_empty_wallet", kid, obj("name" to parent.str("firstname")), "com.nicomoney://nav/overview/addMoney")
        return transfer
    }

    private fun account(side: Char, parent: JsonObject, kid: JsonObject?): JsonObject? = when (side) {
        'w' -> wallet(parent)
        'c' -> acct(kid!!).getAsJsonObject("card")
        'v' -> acct(kid!!).getAsJsonObject("vault")
        else -> null
    }

    fun schedule(me: JsonObject, id: String): JsonObject = scheduled.objects()
        .firstOrNull { it.str("_id") == id && it.str("senderProfileId") == parentOf(me).str("_id") } ?: throw ApiError(404, 40400, "No scheduled transfer $id")

    fun updateSchedule(me: JsonObject, id: String, body: JsonObject): JsonObject {
        parentOnly(me)
        val schedule = schedule(me, id)
        if (body.num("amount") <= 0) throw invalid("amount")
        schedule.addProperty("amount", amountText(money(body.num("amount"))))
        for (name in listOf("recurrence", "type")) body.str(name)?.let { schedule.addProperty(name, it) }
        schedule.addProperty("dayOfWeek", body.num("dayOfWeek").toInt() % 7)
        schedule.addProperty("dayOfMonth", body.num("dayOfMonth").toInt())
        schedule.addProperty("nextRunAt", iso(nextRun(schedule, clock.now())))
        return schedule
    }

    /** The first midnight (UTC) after `after` on the schedule's weekday (0 = Sunday) or day of month. */
    fun nextRun(schedule: JsonObject, after: Instant): Instant {
        var day = LocalDate.ofInstant(after, ZoneOffset.UTC)
        while (true) {
            day = day.plusDays(1)
            val hit = if (schedule.str("recurrence") == "weekly") day.dayOfWeek.value % 7 == schedule.num("dayOfWeek").toInt()
            else day.dayOfMonth == minOf(schedule.num("dayOfMonth").toInt(), day.lengthOfMonth())
            if (hit) return day.atStartOfDay().toInstant(ZoneOffset.UTC)
        }
    }

    /** Runs what has come due: scheduled transfers, held card purchases, the end of free trials. */
    fun tick() {
        for (record in state.arr("transactions").objects().filter { it.str("settleAt")?.let { at -> !clock.now().isBefore(parseInstant(at)) } == true }) {
            unified.remove(unified.objects().first { it.getAsJsonObject("feedMessage").getAsJsonObject("content").str("refId") == record.str("_id") })
            record.remove("settleAt")
            record.addProperty("type", "setl")
            record.addProperty("subType", "transaction_approved")
            cardEntry(record, posted = true)
        }
        for (schedule in scheduled.objects()) {
            while (!parseInstant(schedule.str("nextRunAt")!!).isAfter(clock.now())) {
                val parent = profile(schedule.str("senderProfileId")) ?: break
                val kid = profile(schedule.str("receiverProfileId")) ?: break
                val card = schedule.str("type") == "w2c"
                try {
                    move(schedule.str("type")!!, schedule.num("amount"), parent, kid, parent,
                        if (card) "recurrent_completed_card" else "recurrent_completed_vault", null)
                } catch (e: ApiError) {
                    alert(parent, "transfer", "recurrent_transfer_failed", kid, obj("name" to kid.str("firstname"),
                        "recurrence" to schedule.str("recurrence"), "type" to "insufficientBalance"), "com.nicomoney://nav/activity/scheduled")
                }
                schedule.addProperty("nextRunAt", iso(nextRun(schedule, parseInstant(schedule.str("nextRunAt")!!))))
            }
        }
        for (parent in profiles.objects().filter { it.str("billStatus") in listOf("inTrialPP", "inTrialNoPP") }) {
            if (clock.now().isAfter(parseInstant(parent.str("trialEndDate")!!))) setBillStatus(parent, if (parent.str("pricePlanId") != null && billing.charge(parent.str("_id")!!)) "pricePlan" else "grace1")
        }
        for (parent in profiles.objects().filter { it.str("billStatus") == "deactivatePend" }) {
            if (clock.now().isAfter(parseInstant(parent.str("billDate")!!))) setBillStatus(parent, "deactivated")
        }
    }

    /**
     * A purchase at a shop, which no app call makes: for tests and the start script. A locked,
     * disabled or travel-blocked (abroad) card is blocked, a purchase over the card limit or the
     * balance is rejected; otherwise the card pays. Every attempt is a card transaction and a feed item.
     * As a card network does, a "pending" purchase is held (the card pays now) and settles once
     * SETTLE_AFTER has passed (tick); an "offline" one is approved without the balance check, and a
     * purchase that takes the card below zero posts the card's neg_bal item.
     */
    @Synchronized
    fun purchase(childId: String, amount: Double, merchant: String, category: String, abroad: Boolean, mode: String?): JsonObject {
        val kid = profileOr404(childId)
        val card = acct(kid).getAsJsonObject("card")
        val limit = card.num("cardLimit")
        val subType = when {
            card.bool("isLocked") || card.str("disabled") != "NO" || !card.bool("isActivated") || (abroad && card.bool("isTravelBlocked")) -> "transaction_blocked"
            limit > 0 && amount > limit -> "limit_reached"
            mode != "offline" && amount > card.num("balance") -> "transaction_rejected"
            mode == "pending" -> "transaction_pending"
            else -> "transaction_approved"
        }
        val pays = subType == "transaction_approved" || subType == "transaction_pending"
        if (pays) card.addProperty("balance", money(card.num("balance") - amount))
        val record = obj("_id" to newId(), "childId" to childId, "type" to if (subType == "transaction_approved") "setl" else "auth", "amount" to -money(amount),
            "authType" to if (pays) "approve" else "decline", "spendingCategory" to category, "merchantName" to merchant,
            "subType" to subType, "transactionTimestamp" to now(), "settleAt" to if (subType == "transaction_pending") iso(clock.now().plus(SETTLE_AFTER)) else null)
        state.arr("transactions").add(record)
        cardEntry(record, posted = true)
        if (pays && card.num("balance") < 0 && card.num("balance") + amount >= 0) post("card_status", "neg_bal", childId, childId, JsonObject())
        return record
    }

    /** A card transaction on the card's history (unified transactions) with its feed item: posted now, or made at its time (the seed's). */
    private fun cardEntry(record: JsonObject, posted: Boolean) {
        val childId = record.str("childId")
        val content = obj("refId" to record.str("_id"), "params" to obj("amount" to amountText(record.num("amount")), "store" to record.str("merchantName"),
            "spendingCategory" to record.str("spendingCategory")))
        val item = if (posted) post("transaction", record.str("subType"), childId, childId, content)
            else item("transaction", record.str("subType"), childId, childId, content, record.str("transactionTimestamp")!!)
        unified.add(obj("triggerType" to record.str("subType"), "accountType" to "card", "parentId" to parentOf(profileOr404(childId)).str("_id"),
            "childId" to childId, "createdAt" to item.str("timestamp"), "feedMessage" to item, "transfer" to obj("amount" to amountText(record.num("amount")))))
    }

    fun cardTransactions(me: JsonObject, childId: String?, transType: String?): JsonObject {
        val kids = if (childId.isNullOrEmpty()) (if (isParent(me)) children(me) else listOf(me)).map { it.str("_id") } else listOf(kid(me, childId).str("_id"))
        return obj("transactions" to state.arr("transactions").objects().filter { it.str("childId") in kids }
            .filter { transType != "cardRefunds" || it.str("subType")?.startsWith("refund_card") == true })
    }

    fun unifiedOf(me: JsonObject, childId: String?, accountType: String?): List<JsonObject> {
        val parentId = parentOf(me).str("_id")
        val kidId = if (accountType == "wallet") null else kid(me, childId).str("_id")
        return unified.objects().filter { it.str("parentId") == parentId && it.str("accountType") == accountType && (kidId == null || it.str("childId") == kidId) }
            .sortedByDescending { it.str("createdAt") }
    }

    // ---- card settings ----------------------------------------------------------------------

    private fun kidSettings(kid: JsonObject): JsonObject {
        val card = acct(kid).getAsJsonObject("card")
        return obj("profileId" to kid.str("_id"), "pushNotification" to acct(kid).bool("pushNotification"), "cardLimit" to card.num("cardLimit").toInt(),
            "isTravelBlocked" to card.bool("isTravelBlocked"), "cardLock" to card.bool("isLocked"), "cardLocker" to card.str("cardLocker"),
            "cardActivated" to card.bool("isActivated"), "cardDisabled" to card.str("disabled"))
    }

    fun settings(me: JsonObject): JsonObject = if (isParent(me))
        obj("pushNotification" to acct(me).bool("pushNotification"), "children" to children(me).map { kidSettings(it) }) else kidSettings(me)

    /** PUT settings: push notifications, or a kid's card lock, travel block and limit. */
    fun putSettings(me: JsonObject, childId: String?, body: JsonObject): JsonObject {
        if (isParent(me) && childId.isNullOrEmpty()) {
            body.str("pushNotification")?.let { acct(me).addProperty("pushNotification", it.toBoolean()) }
            return settings(me)
        }
        val kid = kid(me, body.str("childId") ?: childId)
        val card = acct(kid).getAsJsonObject("card")
        body.str("pushNotification")?.let { acct(kid).addProperty("pushNotification", it.toBoolean()) }
        body.str("cardLock")?.toBoolean()?.let { lock ->
            if (!lock && card.str("cardLocker") == "parent" && !isParent(me)) throw ApiError(400, 40030, "Only a parent can unlock this card")
            if (lock != card.bool("isLocked")) post("card_status", if (lock) "locked" else "unlocked", me.str("_id"), kid.str("_id"), JsonObject())
            card.addProperty("isLocked", lock)
            card.addProperty("cardLocker", if (lock) me.str("role") else "")
        }
        body.str("isTravelBlocked")?.toBoolean()?.let { block ->
            if (block != card.bool("isTravelBlocked")) post("card_status", if (block) "blockTravel" else "unBlockTravel", me.str("_id"), kid.str("_id"), JsonObject())
            card.addProperty("isTravelBlocked", block)
        }
        body.str("cardLimit")?.let { card.addProperty("cardLimit", it.toDouble().toInt()) }
        return settings(me)
    }

    // ---- alerts and the family feed ---------------------------------------------------------

    fun alert(to: JsonObject, type: String, subType: String, kid: JsonObject?, content: JsonObject, deepLink: String?) {
        alerts.add(obj("_id" to newId(), "type" to type, "subType" to subType, "profileId" to to.str("_id"), "childId" to kid?.str("_id"),
            "createdAt" to now(), "deepLink" to deepLink, "content" to content))
    }

    fun alertsOf(me: JsonObject) = alerts.objects().filter { it.str("profileId") == me.str("_id") }.sortedByDescending { it.str("createdAt") }

    fun deleteAlerts(me: JsonObject, ids: JsonArray?) {
        val gone = ids?.filterNot { it.isJsonNull }?.map { it.asString }?.toSet() ?: throw invalid("ids") // delete-all also sends the day headers' null ids
        alertsOf(me).filter { it.str("_id") in gone }.forEach { alerts.remove(it) }
    }

    /** Adds a feed item and pushes it to the family members it concerns. */
    fun post(type: String, subType: String?, senderId: String?, recipientId: String?, content: JsonObject): JsonObject {
        val item = item(type, subType, senderId, recipientId, content, now())
        feed.add(item)
        setOfNotNull(item.str("familyId"), senderId, recipientId).forEach { push(it, item) }
        return item
    }

    private fun item(type: String, subType: String?, senderId: String?, recipientId: String?, content: JsonObject, at: String): JsonObject {
        val family = parentOf(profileOr404(senderId ?: recipientId))
        return obj("_id" to newId(), "type" to type, "subType" to subType, "timestamp" to at, "createdAt" to at,
            "senderId" to senderId, "recipientId" to recipientId, "familyId" to family.str("_id"), "content" to content)
    }

    fun chat(me: JsonObject, recipientId: String?, message: String?) {
        if (message.isNullOrBlank()) throw invalid("message")
        val recipient = profile(recipientId)
        if (recipient == null || recipientId == me.str("_id") || !inFamily(me, recipientId) || (!isParent(me) && !isParent(recipient)))
            throw ApiError(400, 40001, "No one to chat with")
        post("chat", "new_message", me.str("_id"), recipientId, obj("message" to message, "author" to me.str("firstname")))
    }

    /** The websocket query: one page of the feed the caller may see, newest first. */
    fun query(me: JsonObject, recipientId: String?, filter: String?, pageNumber: Int, pageLimit: Int): JsonObject {
        val mine = feed.objects().filter { it.str("familyId") == parentOf(me).str("_id") }
            .filter { isParent(me) || it.str("senderId") == me.str("_id") || it.str("recipientId") == me.str("_id") }
            .filter { recipientId.isNullOrEmpty() || it.str("senderId") == recipientId || it.str("recipientId") == recipientId }
            .filter { when (filter) {
                null, "", "all" -> true
                "chat_outbound" -> it.str("type") == "chat" && it.str("senderId") == me.str("_id")
                "scheduled" -> it.str("subType")?.startsWith("recurrent_scheduled") == true
                else -> it.str("type") == filter
            } }
            .sortedByDescending { it.str("timestamp") }
        return page(mine, pageNumber, pageLimit).also { it.addProperty("type", "query") }
    }

    // ---- price plans and billing ------------------------------------------------------------

    fun currentPlan(p: JsonObject): JsonObject {
        val parent = parentOf(p)
        val plan = plans.byId(parent.str("pricePlanId"))?.deepCopy() ?: throw ApiError(404, 40400, "No price plan chosen")
        plan.addProperty("maxChildren", parent.num("maxChildren").toInt().takeIf { it > 0 } ?: plan.num("maxChildren").toInt())
        plan.addProperty("discountPercent", parent.num("discountPercent").toInt())
        parent.str("promoCode")?.let { plan.addProperty("promoCode", it) }
        return plan
    }

    /** PUT serviceprov/price-plan/{id}: a plan chosen without a code, at its own rate (an earlier code is dropped). */
    fun choosePlan(me: JsonObject, planId: String): JsonObject {
        parentOnly(me)
        plans.byId(planId) ?: throw ApiError(404, 40400, "No price plan $planId")
        me.addProperty("pricePlanId", planId)
        me.remove("promoCode")
        me.remove("discountPercent")
        me.addProperty("billRate", fee(me))
        return currentPlan(me)
    }

    /** PUT serviceprov/price-plan: a promo code must exist (40701), be in date (40703) and have redemptions left (40702). */
    fun applyPromo(me: JsonObject, code: String?): JsonObject {
        parentOnly(me)
        val promo = state.arr("promoCodes").objects().firstOrNull { it.str("promoCode").equals(code?.trim(), ignoreCase = true) }
            ?: throw ApiError(400, 40701, "This promo code is not valid")
        if (promo.str("endDate")?.let { clock.now().isAfter(parseInstant(it)) } == true) throw ApiError(400, 40703, "This promo code has expired")
        val redeemed = promo.arr("redeemedBy")
        if (redeemed.any { it.asString == me.str("_id") } || redeemed.size() >= promo.num("maxRedemptions").toInt())
            throw ApiError(400, 40702, "This promo code has been used up")
        redeemed.add(me.str("_id"))
        me.addProperty("pricePlanId", promo.str("planId") ?: me.str("pricePlanId") ?: plans.objects().first().str("_id"))
        me.addProperty("promoCode", promo.str("promoCode"))
        me.addProperty("discountPercent", promo.num("discountPercent").toInt())
        me.addProperty("billRate", fee(me))
        return currentPlan(me)
    }

    /** The first bank link of a new parent starts the free trial of the chosen plan. */
    fun startTrial(parent: JsonObject) {
        if (parent.str("billStatus") != "new") return
        val plan = plans.byId(parent.str("pricePlanId"))
        val end = clock.now().plus(Duration.ofDays((plan ?: plans.objects().first()).num("freeTrialLength").toLong()))
        parent.addProperty("trialEndDate", iso(end))
        parent.addProperty("billDate", iso(end))
        parent.addProperty("maxChildren", (plan ?: plans.objects().first()).num("maxTrialChildren").toInt())
        setBillStatus(parent, if (plan != null) "inTrialPP" else "inTrialNoPP")
    }

    fun cancelPlan(p: JsonObject) {
        parentOnly(p)
        setBillStatus(p, if (p.str("billStatus") in listOf("pricePlan", "inTrialPP", "inTrialNoPP")) "deactivatePend" else "deactivated")
    }

    fun reactivate(me: JsonObject) {
        parentOnly(me)
        if (me.str("pricePlanId") == null) throw ApiError(404, 40400, "No price plan chosen")
        payFee(me)
    }

    /** Charges the plan's fee through the billing stand-in, which declines unless a test marked the parent paid. */
    fun payFee(p: JsonObject) {
        parentOnly(p)
        if (!billing.charge(p.str("_id")!!)) throw ApiError(400, 50001, "The payment was declined")
        p.addProperty("billDate", iso(clock.now().plus(Duration.ofDays(30))))
        p.addProperty("maxChildren", plans.byId(p.str("pricePlanId"))?.num("maxChildren")?.toInt() ?: p.num("maxChildren").toInt())
        setBillStatus(p, "pricePlan")
    }

    private fun fee(p: JsonObject): Double =
        money((plans.byId(p.str("pricePlanId"))?.num("feeAmount") ?: 0.0) * (100 - p.num("discountPercent")) / 100)

    /** A new bill status, told to the family's open sockets. */
    private fun setBillStatus(parent: JsonObject, status: String) {
        parent.addProperty("billStatus", status)
        parent.addProperty("billStatusUpdate", now())
        val frame = obj("type" to "cmd", "subType" to "billStatusUpdate", "content" to obj("billStatus" to status, "transactions" to JsonArray()))
        (children(parent) + parent).forEach { push(it.str("_id")!!, frame) }
    }

    /** Features a deactivated account may not use answer 400 / 40708. */
    fun gate(parent: JsonObject) {
        if (parent.str("billStatus") == "deactivated") throw ApiError(400, 40708, "This feature is not available on a deactivated account")
    }

    // ---- images and documents ---------------------------------------------------------------

    fun saveImage(part: Call.Part): JsonObject {
        val id = newId()
        images[id] = (part.type ?: "image/jpeg") to part.bytes
        return obj("imageId" to id, "url" to "images/$id")
    }

    /**
     * This stub answers every known name with the same fixed placeholder page, built only from the
     * title listed under legalDocuments in the state. A document host would serve the text of the
     * document itself. A name missing from legalDocuments gives 404.
     */
    fun legalDocument(name: String): Any {
        val title = state.getAsJsonObject("legalDocuments").str(name) ?: throw ApiError(404, 40400, "No document $name")
        return html("<html><head><title>$title</title></head><body><h1>$title</h1>" +
            "<p>The $title of Family Money, as served by the local stand-in for the legal documents host.</p></body></html>")
    }

    companion object {
        val ACCESS_TTL: Duration = Duration.ofMinutes(15)
        const val MAX_WALLET = 5000.0
        const val LOW_WALLET = 20.0
        /** How long a pending card purchase is held before it settles. */
        val SETTLE_AFTER: Duration = Duration.ofMinutes(10)
        /** Transfer type -> feed subType: f bank, w parent's wallet, c kid's card, v kid's vault. */
        val MOVES = mapOf("f2w" to "completed_bank", "w2c" to "onetime_completed_card", "w2v" to "onetime_completed_vault",
            "c2w" to "transfer_card_to_wallet", "v2w" to "transfer_vault_to_wallet", "c2v" to "transfer_from_card_to_vault",
            "v2c" to "transfer_from_vault_to_card")
        val ACCOUNT_NAMES = mapOf('w' to "wallet", 'c' to "card", 'v' to "vault")
        val EDITABLE = listOf("firstname", "lastname", "email", "phone", "address1", "address2", "city", "state", "zip", "country",
            "imageUrl", "imageId", "alertsLastViewedAt", "feedLastViewedAt", "kycUploadId", "marketingOptIn", "avatarHexCode", "avatarTextHexCode")
        // onboarding checklist steps (the app compares them with its strings linked_bank, loaded_wallet, ...)
        const val STEP_LINKED_BANK = "Linked bank"
        const val STEP_LOADED_WALLET = "Loaded wallet"
        const val STEP_ADDED_KID = "Added kid"
        const val STEP_KID_PROFILE = "Activated kid profile"
        const val STEP_KID_CARD = "Activated kid card"
        const val STEP_PERFORMED_ACTION = "Performed action"
        const val STEPS = 6
    }
}

/** One page (1-based) of a list, with the paging metadata the app reads. */
fun page(items: List<JsonObject>, pageNumber: Int, pageLimit: Int): JsonObject {
    val limit = if (pageLimit > 0) pageLimit else 50
    val number = maxOf(1, pageNumber)
    val pages = maxOf(1, (items.size + limit - 1) / limit)
    val hasNext = number < pages
    return obj("metadata" to obj("reqId" to reqId(), "pageNumber" to number, "pageLimit" to limit, "totalCount" to items.size,
        "totalPages" to pages, "hasNextPage" to hasNext, "nextPage" to (if (hasNext) number + 1 else null), "hasPrevPage" to (number > 1),
        "prevPage" to (if (number > 1) number - 1 else null), "pagingCounter" to (number - 1) * limit + 1),
        "result" to items.drop((number - 1) * limit).take(limit))
}
