/*
 * Exercises the chores screens of a signed-in LandingActivity, using a ScreensTest instance to
 * start and stop the server and to sign in. Tests set up server state by calling its chores and
 * family objects or editing the family's JSON directly. They reach screens either by tapping views
 * or by calling the fragments' and activity's handlers, then wait for the expected view or server
 * change. Each waitFor lambda yields null, through takeIf or a missing view, until its condition
 * holds. tap() idles the main looper after each click, so posted work runs before the next step.
 */
package com.pelvatix.visp.famoney.ui

import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.model.Task
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.task.AssignedTasksFragment
import com.pelvatix.visp.famoney.ui.task.ChildTaskCompleteFragment
import com.pelvatix.visp.famoney.ui.task.RecentTaskHistoryFragment
import com.pelvatix.visp.famoney.ui.task.SelectAllFragment
import com.pelvatix.visp.famoney.ui.task.TaskActivityFragment
import com.pelvatix.visp.famoney.ui.task.TaskCreateFragment
import com.pelvatix.visp.famoney.ui.task.TaskFragment
import com.pelvatix.visp.famoney.ui.task.TaskHistoryFragment
import com.pelvatix.visp.famoney.ui.task.TaskIdeasFragment
import com.pelvatix.visp.famoney.ui.task.TaskImageDialogFragment
import com.pelvatix.visp.famoney.ui.task.TaskRecurringSelectionFragment
import com.pelvatix.visp.famoney.ui.task.TaskReviewFragment
import com.pelvatix.visp.famoney.ui.task.adapter.TasksAdapter
import com.pelvatix.visp.famoney.ui.task.viewholder.TasksDataViewHolder
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.waitFor
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.server.arr
import standin.server.iso
import standin.server.num
import standin.server.objects
import standin.server.str

/**
 * Chores: the chores hub, the create form and its review, the chore's activity, approving,
 * sending back, See all, the assigned, missed and photo screens, and the kid's side, on a LandingActivity
 * signed in against the stand-in server (ScreensTest's sign-in).
 */
@RunWith(RobolectricTestRunner::class)
class ChoresTest {
    private val screens = ScreensTest()
    /**
     * A getter, so it reads whatever server screens holds at the time of each use.
     */
    private val server get() = screens.server

    @Before fun start() = screens.start()

    @After fun stop() = screens.stop()

    @Test
    fun parentsHubListsTheFamilysChores() {
        hub("pat@stand-in.test", "parent-pass").shows("Feed the dog")
    }

    @Test // in a Turkish locale, where "edited" upper-cases with a dotted I
    fun anEditedChoresActivityOpensInATurkishLocale() {
        // Passes t-car through the server's update with an empty change set, under the family
        // lock, before the hub loads it.
        synchronized(server.family) { server.chores.update(server.family.profile("p-pat")!!, "t-car", JsonObject()) }
        val hub = hub("pat@stand-in.test", "parent-pass")
        val locale = Locale.getDefault()
        // The Turkish locale is set only around the click and the wait, and is restored in finally
        // so a failure cannot carry it into later tests.
        Locale.setDefault(Locale("tr", "TR"))
        try {
            hub.choreCardClicked(creation("t-car"), "assigned")
            waitFor { find<TaskActivityFragment>(hub.requireActivity() as LandingActivity)?.view?.takeIf { "Wash the car" in texts(it) } }
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test // a raw timestamp that fails to parse, as a locale that writes no comma
    fun aRecurrenceKeepsADateWrittenWithoutAComma() {
        // soon is a raw date text that cannot be parsed, and the expected sentence keeps it
        // exactly as written after "Monday,".
        assertEquals("Complete every Monday, starting soon", UiHelper.getRecurrenceString(listOf(1), "weekly", TeenApplication.appContext, "soon", false))
    }

    @Test
    fun kidsJobsTabListsOnlyTheirOwnJobs() {
        val hub = hub("kim@stand-in.test", "kim-pass-1").shows("Feed the dog")
        // Clean your room is absent from Kim's hub.
        assertFalse("Clean your room" in texts(hub.requireView()))
    }

    @Test
    fun aOneTimeChoreForTwoKidsIsReviewedAndCreated() {
        val landing = screens.landing("pat@stand-in.test", "parent-pass")
        // Due two days after the server's own clock, formatted by iso().
        val due = iso(server.clock.now().plus(Duration.ofDays(2)))
        // Calls the activity's completion handler directly with a Task for two kids, skipping the
        // form, so the review screen comes next.
        landing.taskCreationComplete(Task(name = "Water the plants", assignee = arrayListOf("k-kim", "k-kai"), type = "scheduled",
            nextDueDate = due, rewardAmount = "3.00", isApprovalRequired = true))
        tap(waitFor { find<TaskReviewFragment>(landing)?.view?.findViewById<View>(R.id.task_review_confirm_new_task_btn) })
        // The server ends up with two tasks of that name, and each keeps the requested due date.
        waitFor { tasks().filter { it.str("name") == "Water the plants" }.takeIf { it.size == 2 } }
            .forEach { assertEquals(due, it.str("nextDueDate")) }
    }

    @Test // the empty-title check
    fun anIdeaFillsTheTitleThatNextNeeds() {
        val form = form()
        // Continue stays disabled while the title is empty.
        assertFalse(form.requireView().findViewById<View>(R.id.btn_create_task_continue).isEnabled)
        tap(form.requireView().findViewById(R.id.btn_create_task_ideas))
        val ideas = waitFor { find<TaskIdeasFragment>(form.requireActivity() as LandingActivity)?.view?.findViewById<ViewGroup>(R.id.task_ideas) }
        // The first TextView in the ideas list that takes taps is the chosen idea; its trimmed
        // text must end up as the title.
        val label = all(ideas).filterIsInstance<TextView>().first { it.hasOnClickListeners() }
        val idea = label.text.toString().trim()
        tap(label)
        waitFor { form.view?.findViewById<TextView>(R.id.et_title)?.text?.toString()?.takeIf { it == idea } }
    }

    @Test
    fun theWeeklyDaysPickedOnTheSheetShowOnTheForm() {
        val form = form()
        tap(form.requireView().findViewById(R.id.togglebtn_recurring))
        val sheet = waitFor { find<TaskRecurringSelectionFragment>(form.requireActivity() as LandingActivity)?.dialog?.window?.decorView }
        // Monday and Wednesday are toggled by their labels, then Save is tapped.
        tapText(sheet, "Monday"); tapText(sheet, "Wednesday"); tap(sheet.findViewById(R.id.btn_save))
        // The form shows the picked days joined with "and".
        waitFor { form.view?.findViewById<TextView>(R.id.txt_recurring_selected_value)?.text?.toString()?.takeIf { it == "Weekly on Monday and Wednesday" } }
    }

    @Test // a kid's row recycled from a done job, struck through and greyed, to a pending one
    fun aRecycledJobRowDropsTheDoneJobsLook() {
        val hub = hub("kim@stand-in.test", "kim-pass-1")
        // deepCopy leaves the server's stored t-dog untouched while the copy is marked completed.
        val done = Gson().fromJson(task("t-dog")!!.deepCopy().apply { addProperty("status", "completed") }, TaskCreation::class.java)
        // The done copy is at position 0 and the pending t-dog at position 1, listed for the Child
        // role.
        val adapter = TasksAdapter(hub.requireContext(), null, hub).apply { setUpTasksList(listOf(done, creation("t-dog")), "Child") }
        // One holder is bound to both positions in turn, as a recycled row would be.
        val row = adapter.createViewHolder(FrameLayout(hub.requireContext()), adapter.getItemViewType(0)) as TasksDataViewHolder
        adapter.bindViewHolder(row, 0)
        assertTrue(row.taskTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        adapter.bindViewHolder(row, 1)
        // After rebinding to the pending job, the strike-through is gone, the title's colour
        // matches the date's and the card is white again.
        assertEquals(0, row.taskTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
        assertEquals(row.taskDate.currentTextColor, row.taskTitle.currentTextColor)
        assertEquals(Color.WHITE, row.cardView.cardBackgroundColor.defaultColor)
    }

    @Test
    fun aPendingChoresActivityOpensItsEditAndSavesIt() {
        val hub = hub("pat@stand-in.test", "parent-pass")
        hub.choreCardClicked(creation("t-car"), "assigned")
        val activity = waitFor { find<TaskActivityFragment>(hub.requireActivity() as LandingActivity)?.view }
        assertTrue("Wash the car" in texts(activity))
        // For a pending chore, the toolbar's right action opens the edit form.
        tap(activity.findViewById(R.id.toolbar_right_action_item))
        val edit = waitFor { find<TaskCreateFragment>(hub.requireActivity() as LandingActivity)?.view }
        edit.findViewById<TextView>(R.id.et_title).text = "Wash both cars"
        tap(edit.findViewById(R.id.btn_create_task_continue))
        // The new title is saved on the server under the same id.
        waitFor { task("t-car")?.str("name")?.takeIf { it == "Wash both cars" } }
    }

    @Test
    fun theTrashOnARecurringChoreDeletesIt() {
        val hub = hub("pat@stand-in.test", "parent-pass")
        hub.choreCardClicked(creation("t-dog"), "assigned")
        // On recurring t-dog, the same toolbar action deletes the chore, and no further
        // confirmation is tapped here.
        tap(waitFor { find<TaskActivityFragment>(hub.requireActivity() as LandingActivity)?.view?.findViewById(R.id.toolbar_right_action_item) })
        // Waits until t-dog is gone from the server's task list.
        waitFor { (task("t-dog") == null).takeIf { it } }
    }

    @Test // paying with too little in the wallet
    fun approvingADoneChorePaysItsRewardOnlyWhenTheWalletCoversIt() {
        // t-car is completed as Kim on the server before the hub opens, so the hub loads it as
        // done.
        done("t-car")
        val hub = hub("pat@stand-in.test", "parent-pass")
        // With 5 in the wallet, the approval shows an alert titled with the negative-wallet
        // message instead of paying.
        balance("p-pat", "wallet", 5.0)
        approve(hub)
        assertEquals(hub.getString(R.string.negative_wallet_balance_send_money_parent), waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { org.robolectric.Shadows.shadowOf(it).title?.toString() } })
        // After the wallet is set to 150, the same approval goes through.
        balance("p-pat", "wallet", 150.0)
        approve(hub)
        waitFor { task("t-car")?.str("status")?.takeIf { it == "approved" } }
        // Kim's vault then reads 48 on the server, within 0.001.
        assertEquals(48.0, account("k-kim", "vault").num("balance"), 0.001)
    }

    @Test
    fun seeAllApprovesTwoChoresAtOnce() {
        done("t-car"); done("t-dog")
        val hub = hub("pat@stand-in.test", "parent-pass")
        hub.seeAllClicked("pending")
        // Waits until the See all list has at least two rows laid out.
        val all = waitFor { find<SelectAllFragment>(hub.requireActivity() as LandingActivity)?.view?.takeIf { it.findViewById<ViewGroup>(R.id.tasks_recyler_view_list).childCount >= 2 } }
        val list = all.findViewById<ViewGroup>(R.id.tasks_recyler_view_list)
        // Taps the select image of every row that has one.
        for (i in 0 until list.childCount) list.getChildAt(i).findViewById<View>(R.id.selectall_task_img)?.let { tap(it) }
        tap(all.findViewById(R.id.approve))
        // The sheet counts both selections.
        assertEquals("(2 tasks)", all.findViewById<TextView>(R.id.num_tasks).text.toString())
        // Confirm is tapped twice, the same two taps that approve() uses.
        tap(all.findViewById(R.id.btn_confirm)); tap(all.findViewById(R.id.btn_confirm))
        waitFor { listOf("t-car", "t-dog").all { task(it)?.str("status") == "approved" }.takeIf { it } }
    }

    @Test
    fun aDoneChoreIsSentBackWithANote() {
        done("t-car")
        val hub = hub("pat@stand-in.test", "parent-pass")
        hub.showSentChoreBackDialog(creation("t-car"))
        hub.requireView().findViewById<TextView>(R.id.et_task_info).text = "Both sides, please"
        tap(hub.requireView().findViewById(R.id.btn_confirm_chore_back))
        waitFor { task("t-car")?.takeIf { it.str("status") == "pending" } }
        // The note is the first entry of t-car's history.
        assertEquals("Both sides, please", task("t-car")!!.arr("history").objects().first().str("note"))
    }

    @Test // offline: only the toast; no loading dialog is left over the screen
    fun anOfflineSendBackLeavesNoLoadingDialog() {
        done("t-car")
        val hub = hub("pat@stand-in.test", "parent-pass")
        hub.showSentChoreBackDialog(creation("t-car"))
        // The network is off only for the tap and is switched back on in finally.
        TeenApplication.setNetworkConnected(false)
        try { tap(hub.requireView().findViewById(R.id.btn_confirm_chore_back)) } finally { TeenApplication.setNetworkConnected(true) }
        // No dialog is still showing, and t-car is still completed on the server.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        assertEquals("completed", task("t-car")!!.str("status"))
    }

    @Test
    fun allAssignedListsThePendingChoresPageByPage() {
        val hub = hub("pat@stand-in.test", "parent-pass")
        hub.seeAllClicked("assigned")
        waitFor { find<AssignedTasksFragment>(hub.requireActivity() as LandingActivity)?.view?.takeIf { "Wash the car" in texts(it) } }
    }

    @Test
    fun aChorePastItsDueDateShowsInRecentHistoryAndUnderMissed() {
        val hub = hub("pat@stand-in.test", "parent-pass")
        // Three days pass on the server clock, and tick() lets the chores state catch up with that
        // time before the history is opened.
        server.clock.advance(Duration.ofDays(3)); server.chores.tick()
        // The chevron opens the recent history.
        tap(hub.requireView().findViewById(R.id.chevron_down))
        waitFor { find<RecentTaskHistoryFragment>(hub.requireActivity() as LandingActivity)?.view?.takeIf { "Feed the dog" in texts(it) } }
        hub.seeAllClicked("missed")
        waitFor { find<TaskHistoryFragment>(hub.requireActivity() as LandingActivity)?.view?.takeIf { "Feed the dog" in texts(it) } }
    }

    @Test
    fun aChorePhotoOpensFullScreen() {
        val landing = screens.landing("pat@stand-in.test", "parent-pass")
        // Only the full-screen dialog opening is checked, not the image itself.
        landing.onTaskImageClicked(server.baseUrl + "images/none")
        waitFor { find<TaskImageDialogFragment>(landing)?.view }
    }

    @Test
    fun aKidMarksAJobDoneWithANote() {
        val hub = hub("kim@stand-in.test", "kim-pass-1")
        hub.choreCardClicked(creation("t-car"), "assigned")
        // On the kid's side, the activity's approve button opens the done screen.
        tap(waitFor { find<TaskActivityFragment>(hub.requireActivity() as LandingActivity)?.view?.findViewById(R.id.approve) })
        val done = waitFor { find<ChildTaskCompleteFragment>(hub.requireActivity() as LandingActivity)?.view }
        done.findViewById<TextView>(R.id.et_create_task_comment).text = "Shiny"
        tap(done.findViewById(R.id.save))
        waitFor { task("t-car")?.takeIf { it.str("status") == "completed" } }
        assertEquals("Shiny", task("t-car")!!.str("childNotes"))
        // No alert dialog was shown along the way.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    // ---- helpers

    /** The Chores tab of a signed-in LandingActivity, once its list shows. */
    private fun hub(user: String, pass: String): TaskFragment {
        val landing = screens.landing(user, pass)
        landing.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.tasks
        // Waits until the pending list has at least one row; a missing list counts as zero.
        return waitFor { fragment<TaskFragment>(landing)?.takeIf { it.view?.findViewById<ViewGroup>(R.id.pending_and_wait_for_approval_recyler_view)?.childCount ?: 0 > 0 } }
    }

    /**
     * Returns the fragment so calls can chain; the lambda yields null until the text shows.
     */
    private fun TaskFragment.shows(text: String) = apply { waitFor<Boolean> { (text in texts(requireView())).takeIf { it } } }

    /** The create form for Kim, opened from the hub's New button and the kid picker's Next. */
    private fun form(): TaskCreateFragment {
        val landing = hub("pat@stand-in.test", "parent-pass").requireActivity() as LandingActivity
        // Starts creation for k-kim, then waits for the kid picker's Next to be enabled before
        // tapping it.
        landing.createTaskButtonClicked("k-kim")
        tap(waitFor { landing.findViewById<View>(R.id.btn_task_next)?.takeIf { it.isEnabled } })
        return waitFor { find<TaskCreateFragment>(landing) }
    }

    /** Taps the Approve and pay sheet's button twice (arm, then confirm) for the done Wash the car. */
    private fun approve(hub: TaskFragment) {
        // Opens the Approve and pay sheet for t-car as the server holds it now.
        hub.approveAndPayChore(creation("t-car"))
        repeat(2) { tap(hub.requireView().findViewById(R.id.btn_confirm_transfer)) }
    }

    private fun done(id: String) = synchronized(server.family) {
        // Completes the chore as Kim with its current lastUpdatedDateTime and no notes, under the
        // same lock the other state helpers take.
        server.chores.complete(server.family.profile("k-kim")!!, id, task(id)!!.str("lastUpdatedDateTime"), null, null)
    }

    /**
     * Reads the family's tasks array from server state under the family lock.
     */
    private fun tasks() = synchronized(server.family) { server.family.state.arr("tasks").objects() }
    private fun task(id: String) = tasks().firstOrNull { it.str("_id") == id }
    /**
     * Parses that task's server JSON into a TaskCreation with Gson.
     */
    private fun creation(id: String): TaskCreation = Gson().fromJson(task(id), TaskCreation::class.java)
    /**
     * Follows accounts, then the profile id, then the account type such as wallet or vault; unlike
     * balance(), it takes no lock.
     */
    private fun account(id: String, type: String): JsonObject = server.family.state.getAsJsonObject("accounts").getAsJsonObject(id).getAsJsonObject(type)
    /**
     * Overwrites that account's balance in place.
     */
    private fun balance(id: String, type: String, value: Double) = synchronized(server.family) { account(id, type).addProperty("balance", value) }

    private fun tap(view: View) {
        view.performClick()
        // Idling after each click lets the work that the click posts to the main looper run before
        // the next step.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * The text of every TextView, depth-first, whether it is visible or not.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Taps the view showing that text, or the nearest of its parents that takes taps. */
    private fun tapText(root: View, text: String) {
        // Throws if no TextView has exactly that text.
        var view: View = all(root).filterIsInstance<TextView>().first { it.text.toString() == text }
        // Climbs through the parents until one has a click listener.
        while (!view.hasOnClickListeners()) view = view.parent as View
        tap(view)
    }

    /**
     * The view and all of its descendants, in pre-order.
     */
    private fun all(view: View): List<View> = listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    /** A resumed fragment of that class anywhere in the activity's fragment managers. */
    private inline fun <reified T : Fragment> find(landing: LandingActivity): T? = find(landing.supportFragmentManager, T::class.java)

    /**
     * Checks each fragment, then searches its child manager. A matching fragment that is not
     * resumed is skipped, but its children are still searched.
     */
    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? =
        fm.fragments.firstNotNullOfOrNull { if (type.isInstance(it) && it.isResumed) type.cast(it) else find(it.childFragmentManager, type) }
}
