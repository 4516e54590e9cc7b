/*
 * Part of the stand-in for the app's servers (StandInServer.kt): chores. A parent creates them,
 * one per kid (type task: no date; scheduled: one date; weekly: weekdays 0-6 from Sunday;
 * monthly: days of the month); the kid marks one done; the parent approves it (the reward moves
 * from the parent's wallet to the kid's vault) or rejects it back to pending. A due date that
 * passes makes a chore missed, and a recurring chore comes back with its next due date.
 * GET tasks answers a bare list, or a page (TasksApi) when pageLimit is given.
 */
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset

class Chores(private val family: Family) {
    private val tasks = family.state.arr("tasks")

    init {
        // seeded chores are due from the end of the server's first day on
        val tonight = family.clock.now().atZone(ZoneOffset.UTC).toLocalDate().atTime(23, 59).toInstant(ZoneOffset.UTC)
        for (task in tasks.objects().filter { it.str("nextDueDate") == null && it.str("type") != "task" }) {
            task.addProperty("nextDueDate", iso(firstDue(task.str("type")!!, days(task), tonight)))
            task.addProperty("originalDueDate", task.str("nextDueDate"))
        }
    }

    fun visible(me: JsonObject): List<JsonObject> {
        val kids = if (family.isParent(me)) family.children(me).map { it.str("_id") } else listOf(me.str("_id"))
        return tasks.objects().filter { it.str("assignee") in kids }
    }

    fun task(me: JsonObject, id: String): JsonObject? = visible(me).firstOrNull { it.str("_id") == id }

    private fun own(me: JsonObject, id: String) = task(me, id) ?: throw ApiError(404, 40400, "This chore no longer exists")

    /** POST tasks/calc: the first due date of a chore starting at nextDueDate (or now). */
    fun calc(body: JsonObject): JsonObject {
        val type = body.str("type")?.takeIf { it in TYPES } ?: throw invalid("type")
        val start = body.str("nextDueDate")?.let { parseInstant(it) } ?: family.clock.now()
        return obj("type" to type, "days" to body.get("days"), "nextDueDate" to iso(firstDue(type, days(body), start)))
    }

    fun create(me: JsonObject, body: JsonObject): JsonObject {
        family.parentOnly(me)
        family.gate(me)
        val kids = body.strings("assignee").map { family.kid(me, it) }.ifEmpty { throw invalid("assignee") }
        val fields = checked(body, null)
        val created = kids.map { kid ->
            val task = obj("_id" to newId(), "assignee" to kid.str("_id"), "status" to "pending", "createdDateTime" to family.now(),
                "owner" to me.str("_id"), "deleted" to false, "imageId" to body.str("imageId"), "imageUrl" to body.str("imageUrl"), "history" to JsonArray())
            fields.entrySet().forEach { task.add(it.key, it.value) }
            task.addProperty("originalDueDate", task.str("nextDueDate"))
            tasks.add(task)
            changed(task, "assigned", me, null, null)
            post(task, subType(task, "created", "Created"), me, kid)
            task
        }
        return created.first()
    }

    /** PUT tasks/{id}: only while the chore is pending. */
    fun update(me: JsonObject, id: String, body: JsonObject): JsonObject {
        family.parentOnly(me)
        val task = own(me, id)
        if (task.str("status") != "pending") throw ApiError(400, 40400, "The chore changed meanwhile")
        checked(body, task).entrySet().forEach { task.add(it.key, it.value) }
        changed(task, "edited", me, null, null)
        post(task, "updated", me, family.profile(task.str("assignee")))
        return task
    }

    fun delete(me: JsonObject, id: String): JsonObject {
        family.parentOnly(me)
        val task = own(me, id)
        tasks.remove(task)
        task.addProperty("deleted", true)
        post(task, "deleted", me, family.profile(task.str("assignee")))
        return task
    }

    /** PUT tasks/{id}/complete: the kid's "done", on the version of the chore the kid saw. */
    fun complete(me: JsonObject, id: String, lastUpdated: String?, imageId: String?, notes: String?): JsonObject {
        val task = own(me, id)
        if (task.str("assignee") != me.str("_id")) throw ApiError(403, 40302, "Only the kid it is assigned to marks a chore done")
        if (task.str("status") != "pending" || task.str("lastUpdatedDateTime") != lastUpdated) throw ApiError(400, 40400, "The chore changed meanwhile")
        task.addProperty("status", "completed")
        task.addProperty("completedDateTime", family.now())
        notes?.let { task.addProperty("childNotes", it) }
        imageId?.let { task.addProperty("imageId", it); task.addProperty("imageUrl", "images/$it") }
        changed(task, "done", me, notes, imageId)
        post(task, "completed", me, me) // the app names the kid of a task item by its recipientId
        if (!task.bool("approvalRequired")) try {
            pay(listOf(task), family.parentOf(me), "auto_approved")
        } catch (e: ApiError) {
            family.alert(family.parentOf(me), "task", "low_balance_auto_approval", me, obj("name" to task.str("name")), "com.nicomoney://nav/overview/addMoney")
        }
        return task
    }

    /** PUT tasks/approve: pays every reward from the parent's wallet, or none if the wallet is short. */
    fun approve(me: JsonObject, ids: List<String>): List<JsonObject> {
        family.parentOnly(me)
        family.gate(me)
        if (ids.isEmpty() || ids.size > 50) throw invalid("taskIds")
        val chosen = ids.map { own(me, it) }
        if (chosen.any { it.str("status") !in listOf("pending", "completed") }) throw ApiError(400, 40400, "The chore changed meanwhile")
        pay(chosen, me, if (chosen.size > 1) "approved_multiple" else "approved")
        return chosen
    }

    private fun pay(chosen: List<JsonObject>, parent: JsonObject, subType: String) {
        if (chosen.sumOf { it.num("rewardAmount") } > family.wallet(parent).num("balance") + 0.001)
            throw ApiError(400, 50102, "The wallet balance is too low for these rewards")
        for (task in chosen) {
            val kid = family.profileOr404(task.str("assignee"))
            val transfer = family.move("w2v", task.num("rewardAmount"), parent, kid, parent, "task_approved", task.str("name"))
            task.addProperty("status", "approved")
            task.addProperty("approvedDateTime", family.now())
            task.addProperty("paidDateTime", family.now())
            task.addProperty("transferId", transfer.str("_id"))
            changed(task, "paid", parent, null, null)
            post(task, subType, parent, kid)
            again(task)
        }
    }

    /** PUT tasks/reject: a done chore goes back to pending with the parent's note. */
    fun reject(me: JsonObject, ids: List<String>, note: String?) {
        family.parentOnly(me)
        val chosen = ids.map { own(me, it) }.ifEmpty { throw invalid("taskIds") }
        if (chosen.any { it.str("status") != "completed" }) throw ApiError(400, 40400, "The chore changed meanwhile")
        for (task in chosen) {
            task.addProperty("status", "pending")
            task.addProperty("rejectedDateTime", family.now())
            changed(task, "rejected", me, note, null)
            post(task, if (chosen.size > 1) "rejected_multiple" else subType(task, "rejected", "Rejected"), me, family.profile(task.str("assignee")), note)
        }
    }

    /** Pending chores whose due date has passed are missed (and so may the occurrences that follow them). */
    fun tick() {
        while (true) {
            val task = tasks.objects().firstOrNull { it.str("status") == "pending" && it.str("nextDueDate")?.let { due ->
                !parseInstant(due).isAfter(family.clock.now()) } == true } ?: return
            task.addProperty("status", "missed")
            changed(task, "missed", null, null, null)
            family.profile(task.str("assignee"))?.let { kid -> post(task, subType(task, "missed", "Missed"), family.parentOf(kid), kid) }
            again(task)
        }
    }

    /** GET tasks?pageLimit=..: filtered by status, type, activity and assignee, sorted, one page. */
    fun paged(me: JsonObject, call: Call): JsonObject {
        val statuses = call.queries("status").flatMap { it.split(',', '|') }.filter { it.isNotBlank() }
        val types = call.queries("type")
        // the app's data sources may swap sort and sortby: take the direction and the field from either
        val sorting = listOfNotNull(call.query("sort"), call.query("sortby"))
        val descending = sorting.none { it.equals("asc", true) || it.equals("ascending", true) }
        val field = sorting.firstOrNull { it.lowercase() !in listOf("asc", "desc", "ascending", "descending") } ?: "createdDateTime"
        val found = visible(me)
            .filter { statuses.isEmpty() || it.str("status") in statuses }
            .filter { types.isEmpty() || it.str("type") in types }
            .filter { call.query("assignee").isNullOrEmpty() || it.str("assignee") == call.query("assignee") }
            .filter { call.query("activity") != "assigned" || it.getAsJsonArray("history").any { h -> h.asJsonObject.str("activity") in listOf("assigned", "edited") } }
            .sortedWith(compareBy<JsonObject, String?>(nullsLast()) { it.str(field) }.let { if (descending) it.reversed() else it })
        return page(found, call.query("pageNumber")?.toIntOrNull() ?: 1, call.query("pageLimit")!!.toInt())
    }

    /** The fields a parent sets, checked; the due date follows from type, days and the chosen start. */
    private fun checked(body: JsonObject, task: JsonObject?): JsonObject {
        val type = (body.str("type") ?: task?.str("type"))?.takeIf { it in TYPES } ?: throw invalid("type")
        val name = body.str("name") ?: body.str("title") ?: task?.str("name") ?: throw invalid("name")
        val reward = if (body.has("rewardAmount")) body.num("rewardAmount") else task?.num("rewardAmount") ?: 0.0
        if (reward <= 0 || reward > 250) throw invalid("rewardAmount")
        val days = if (body.has("days")) days(body) else task?.let { days(it) } ?: emptyList()
        if (type in listOf("weekly", "monthly") && days.isEmpty() || type == "monthly" && days.size > 5 ||
            days.any { it < 0 || (type == "weekly" && it > 6) || it > 31 }) throw invalid("days")
        val start = (body.str("nextDueDate") ?: task?.str("nextDueDate"))?.let { parseInstant(it) }
        val due = when (type) {
            "task" -> null
            "scheduled" -> start ?: throw invalid("nextDueDate")
            else -> firstDue(type, days, start ?: family.clock.now())
        }
        return obj("name" to name, "title" to (body.str("title") ?: name), "description" to (body.str("description") ?: task?.str("description")),
            "type" to type, "days" to days, "rewardAmount" to amountText(money(reward)), "recurrence" to (if (type in listOf("weekly", "monthly")) "recurring" else "once"),
            "approvalRequired" to if (body.has("approvalRequired")) body.bool("approvalRequired") else task?.bool("approvalRequired") ?: true,
            "nextDueDate" to due?.let { iso(it) })
    }

    /** A recurring chore's next occurrence after one is paid or missed. */
    private fun again(task: JsonObject) {
        if (task.str("recurrence") != "recurring") return
        val next = firstDue(task.str("type")!!, days(task), parseInstant(task.str("nextDueDate")!!).plus(Duration.ofDays(1)))
        val copy = obj("_id" to newId(), "status" to "pending", "createdDateTime" to family.now(), "nextDueDate" to iso(next),
            "originalDueDate" to iso(next), "deleted" to false, "history" to JsonArray())
        for (name in listOf("name", "title", "description", "assignee", "type", "days", "rewardAmount", "recurrence", "approvalRequired", "owner"))
            task.get(name)?.let { copy.add(name, it.deepCopy()) }
        tasks.add(copy)
        changed(copy, "assigned", family.profile(task.str("owner")), null, null)
    }

    /** History (newest first) and lastUpdatedDateTime. */
    private fun changed(task: JsonObject, activity: String, by: JsonObject?, note: String?, imageId: String?) {
        val history = JsonArray()
        history.add(obj("_id" to newId(), "activity" to activity, "createdAt" to family.now(), "note" to note, "noteOwner" to by?.str("_id"),
            "imageId" to imageId, "imageUrl" to imageId?.let { "images/$it" }))
        history.addAll(task.getAsJsonArray("history"))
        task.add("history", history)
        task.addProperty("lastUpdatedDateTime", family.now())
    }

    private fun post(task: JsonObject, subType: String, from: JsonObject?, to: JsonObject?, note: String? = null) {
        family.post("task", subType, from?.str("_id"), to?.str("_id"), obj("refId" to task.str("_id"), "taskName" to task.str("name"),
            "params" to obj("type" to task.str("type"), "taskName" to task.str("name"), "amount" to task.str("rewardAmount"), "days" to task.get("days"),
                "nextDueDate" to task.str("nextDueDate"), "originalDueDate" to task.str("originalDueDate"), "note" to note)))
    }

    private fun subType(task: JsonObject, plain: String, suffix: String) = when (task.str("type")) {
        "scheduled" -> "scheduled$suffix"
        "weekly" -> "recurWeekly$suffix"
        "monthly" -> "recurMonthly$suffix"
        else -> plain
    }

    private fun days(o: JsonObject): List<Int> = o.getAsJsonArray("days")?.map { it.asInt } ?: emptyList()

    companion object {
        val TYPES = listOf("task", "scheduled", "weekly", "monthly")

        /** The first moment at or after start (same time of day, UTC) on a listed weekday (0 = Sunday) or day of month. */
        fun firstDue(type: String, days: List<Int>, start: Instant): Instant {
            if (type != "weekly" && type != "monthly") return start
            for (i in 0L..62L) {
                val at = start.plus(Duration.ofDays(i))
                val date = at.atZone(ZoneOffset.UTC).toLocalDate()
                if (if (type == "weekly") date.dayOfWeek.value % 7 in days else date.dayOfMonth in days) return at
            }
            throw invalid("days")
        }
    }
}
