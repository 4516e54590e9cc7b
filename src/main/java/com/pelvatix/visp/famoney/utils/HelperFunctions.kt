package com.pelvatix.visp.famoney.utils

import android.content.Context
import android.net.http.SslCertificate
import android.view.View
import androidx.fragment.app.FragmentManager
import com.apptentive.android.sdk.util.StringUtils
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.FilterItem
import com.pelvatix.visp.famoney.model.KidStatsSum
import com.pelvatix.visp.famoney.model.MultipleDateFrequency
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.Task
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.model.TransactionData
import com.pelvatix.visp.famoney.model.TransactionType
import timber.log.Timber
import java.io.ByteArrayInputStream
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class HelperFunctions {

	// Find child profile by Id
	fun findChildProfile(childId :String): ParentProfile? {
		return NicoPrefs.getCurrentLoggedInParentProfile()?.children?.find {
			it.id == childId
		}
	}

	fun getKidNumberById(kidId: String): Int? {
		val currentLoggedInParentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
		// This is the 1-based position by createdAt. An unknown id gives indexOfFirst -1, so the
		// result is 0.
		return currentLoggedInParentProfile.children?.sortedBy{ it.createdAt }?.indexOfFirst { it.id == kidId }?.plus(1)
	}

	fun getKidsNumberByChildrenList(childrenList:List<ParentProfile>):String {
		// Only the count matters here: three children give "1,2,3".
		return childrenList.sortedBy { it.createdAt }.withIndex().joinToString(",") { (index, _) -> "${index + 1}"}
	}

	// Find if Parent has active kid
	fun isParentHasActiveKid(): Boolean {
		val currentLoggedInParentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
		return currentLoggedInParentProfile?.children?.find {
			it.isVerified
		} != null
	}

	// Find if Parent has inactive kid
	fun isParentHasInactiveKids(): Boolean {
		val currentLoggedInParentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
		val children = currentLoggedInParentProfile?.children?: return false
		// Null or empty children give false.
		return children.isNotEmpty() && children.find { it.isVerified } == null
	}

	val childrenList: List<ParentProfile>
		// sortedByDescending is stable, so verified children come first and each group keeps its
		// createdAt order.
		get() = NicoPrefs.getCurrentLoggedInParentProfile().children?.sortedBy { it.createdAt }?.sortedByDescending { it.isVerified } ?: ArrayList()
	//groups/sums Tasks and child creating it
	//if there are no approved tasks, that child isn't added to the list
	fun groupTasksEarnings(tasksCreation : List<TaskCreation>): ArrayList<KidStatsSum> {
		val kidStatsList = arrayListOf<KidStatsSum>()
		val kidStatsMap: HashMap<String, Double> = hashMapOf()
		for (task in tasksCreation) {
			if (task.status == "approved") {
				val runningSum = kidStatsMap.getOrPut(task.assignee) { 0.0 }
				kidStatsMap[task.assignee] = runningSum + task.rewardAmount.toDouble()
			}
		}
		val tasksByAssignee: MutableMap<String, MutableList<TaskCreation>> = mutableMapOf()
		for (task in tasksCreation) {
			tasksByAssignee.getOrPut(task.assignee) { mutableListOf() }.add(task)
		}
		// mutableMapOf keeps insertion order, so results follow the first appearance of each
		// assignee. Ids missing from the profile are skipped, and so are children with no approved
		// task.
		for ((key, _) in tasksByAssignee) {
			val child = NicoPrefs.getCurrentLoggedInParentProfile()?.children?.find {
				it.id == key
			}
			if (child != null) {
				val sum = kidStatsMap[child.id] ?: continue
				kidStatsList.add(KidStatsSum(child, sum))
			}
		}
		return kidStatsList
	}
	//groups/sums Child Purchases
	fun groupChildPurchases(transactionListData: ArrayList<TransactionData.Transaction>): ArrayList<KidStatsSum> {
		val kidPurchasesList = arrayListOf<KidStatsSum>()
		val kidPurchasesMap: HashMap<String, Double> = hashMapOf()
		for (transaction in transactionListData) {
			//only count sums from SETL(settled) transactions
			if (transaction.amount < 0 && transaction.type == TransactionType.SETL.value) {
				transaction.childId?.let {
					val runningSum = kidPurchasesMap.getOrPut(it) { 0.0 }
					// Spending is negative, so it is negated: -12.5 adds 12.5.
					kidPurchasesMap[it] = runningSum + transaction.amount.toDouble() * -1
				}
			}
		}
		val transactionsByChild: MutableMap<String?, MutableList<TransactionData.Transaction>> = mutableMapOf()
		for (trans in transactionListData) {
			// Transactions without a childId group under a null key, which matches no child.
			transactionsByChild.getOrPut(trans.childId) { mutableListOf() }.add(trans)
		}
		for ((key, _) in transactionsByChild) {
			val child = NicoPrefs.getCurrentLoggedInParentProfile()?.children?.find {
				it.id == key
			}
			if (child != null) {
				val sum = kidPurchasesMap[child.id] ?: continue
				kidPurchasesList.add(KidStatsSum(child,sum))
			}
		}
		// The child who spent most comes first.
		return ArrayList(kidPurchasesList.sortedByDescending { it.purchasesSum })
	}

	/** count SETL(settled) transactions */
	fun countSetlTransactions(transactionListData : ArrayList<TransactionData.Transaction>) : Int {
		return transactionListData.count { it.type == TransactionType.SETL.value }
	}

	fun filterItemFilter(filterItems: List<FilterItem>, filter: String): FilterItem {
		// first throws NoSuchElementException when no item matches.
		return filterItems.first{ it.filter.toString() == filter }
	}

	/**
	 * A null or empty list gives null.
	 */
	fun getAccountFund(accountInfoList: List<AccountInfo.Fund>?) : AccountInfo.Fund? {
		// Get the verified default fund or the first one
		return accountInfoList?.firstOrNull{ it.status == "verified" && it.isIsDefault == true} ?: accountInfoList?.firstOrNull()
	}

	fun formatMoneyValue(dollarAmount : String, s: CharSequence, loadWalletInitialValue: Float, isUserAddingDecimal: Boolean): String {
		var dollarValue: Double
		try {
			// Unparseable input counts as 0.0, giving the currency symbol followed by "0".
			dollarValue = dollarAmount.toDouble()
		} catch (nfe: NumberFormatException) {
			dollarValue = 0.0
			Timber.d("Could not convert dollar value !")
		}
		// Whole values drop ".0": "5.0" gives "$5", while "5.25" stays "$5.25".
		var finalDollarAmount: String = if (dollarValue % 1 != 0.0 && dollarValue != 0.0) {//if has decimal add it to string
			UiHelper.getCurrencySymbol() + dollarValue
		} else {//if does not have decimal -> truncate/remove it
			UiHelper.getCurrencySymbol() + dollarValue.toInt()
		}
		//now if text still has decimal point take it and add it to final sum
		finalDollarAmount = if (s.endsWith(".")) {
			"$finalDollarAmount" + "."
		} else {
			finalDollarAmount
		}
		//if the dollar is on initial state after fetching latest balance but not
		// you add the decimal
		if ((!s.toString().equals(loadWalletInitialValue.toString(), true)) &&
			(!s.toString().equals("0.0", true)) &&
			(isUserAddingDecimal) &&
			s.endsWith(".0")
		) {
			finalDollarAmount = "$finalDollarAmount" + ".0"
		}
		//Don't trim decimal input
		if (s.contains(".") && !s.contains(".0") && s.endsWith("0")) {
			// This keeps a typed trailing zero: for s "5.50" the value 5.5 prints as "$5.5", and
			// the "0" is added back.
			finalDollarAmount = "$finalDollarAmount" + "0"
		}
		return finalDollarAmount
	}

	/**
	 * Get the x509 certificate
	 * @param sslCertificate
	 * @return Certificate
	 */
	fun getX509Certificate(sslCertificate: SslCertificate): Certificate? {
		val bundle = SslCertificate.saveState(sslCertificate)
		// This is the key SslCertificate.saveState stores the encoded certificate under. Without
		// it the result is null.
		val bytes = bundle.getByteArray("x509-certificate") ?: return null
		return try {
			// Bytes that do not parse as X.509 give null instead of an exception.
			CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(bytes))
		} catch (e: CertificateException) {
			null
		}
	}

	/**
	 * Convert the day number to string with its suffix
	 * @param n the day number
	 * @return string
	 */
	fun getDayOfMonthSuffix(n: Int): String {
		// 11, 12 and 13 are checked before the last digit, so 12 gives "th" while 22 gives "nd".
		if (n in 11..13) {
			return "th"
		}
		return when (n % 10) {
			1 -> "st"
			2 -> "nd"
			3 -> "rd"
			else -> "th"
		}
	}

	fun generateDaysStringByMultipleDateFrequency(context: Context?, frequency: MultipleDateFrequency): String {
		val listOfDays: List<String> = when (frequency.recurrence) {
			"monthly" -> {
				// Days are zero-based here, so 0 becomes "1st".
				frequency.daysOfMonth.sorted().map {
					val day = it + 1
					"$day${getDayOfMonthSuffix(day)}"
				}
			}
			"weekly" -> {
				context?.let { ctx ->
					frequency.daysOfWeek.sorted().map {
						getDayOfWeekByInt(ctx, it, false)
					}
				} ?: emptyList()
			}
			else -> emptyList()
		}

		var daysStringList = StringUtils.join(listOfDays, ", ")
		// Only the last separator changes: "1st, 15th, 30th" becomes "1st, 15th and 30th". A
		// single day has no comma and is left as is.
		val lastComma = daysStringList.lastIndexOf(",")
		if (lastComma >= 0) {
			daysStringList = daysStringList.replaceRange(lastComma, lastComma+1, " and")
		}
		return daysStringList
	}

	/**
	 * Get the string of days of week/month
	 * @param task
	 * @return string of days (monthly days or weekly), with the last separator replaced by " and"
	 */
	fun getRecurringChoreDaysString(context: Context, task: Task): String {
		// All seven days collapse into a single "every day" entry
		val daysIsAll = task.type == "weekly" && task.days?.size == 7
		// For weekly tasks, index 7 in the normalized order is the "every day" string.
		val daysList = if (daysIsAll) listOf(7) else task.days

		val listOfDays: List<String> = daysList?.map { day ->
			when (task.type) {
				"monthly" -> "$day${getDayOfMonthSuffix(day)}"
				"weekly" -> getDayOfWeekByInt(context, day, true)
				else -> ""
			}
		} ?: emptyList()

		var daysStringList = StringUtils.join(listOfDays, ", ")
		val lastComma = daysStringList.lastIndexOf(",")
		if (lastComma >= 0) {
			daysStringList = daysStringList.replaceRange(lastComma, lastComma+1, " and")
		}

		return daysStringList
	}

	/**
	 * Returns the day of the week as a string based on the input integer.
	 * If normalizedDays is true, indexes 0 to 6 go from Sunday to Saturday and 7 means every day.
	 * If normalizedDays is false, index 0 means every day, 1 to 6 go from Monday to Saturday and 7 is Sunday.
	 *
	 * @param context The context used to access string resources.
	 * @param dayInt An integer representing the day of the week.
	 * @param normalizedDays A boolean value that selects which of the two orders is used.
	 * @return A string representation of the day of the week. Returns an empty string for invalid inputs.
	 */
	private fun getDayOfWeekByInt(context: Context,
						 dayInt: Int,
						 normalizedDays: Boolean
	): String {
		// Two index orders share this lookup. In both, 1 is Monday. 0 is Sunday when
		// normalizedDays is true and "every day" when it is false. Values outside 0..7 give "".
		return if (dayInt in 0..7) {
			val daysListNormalized = listOf(
				context.getString(R.string.task_recurring_frequency_sunday),
				context.getString(R.string.task_recurring_frequency_monday),
				context.getString(R.string.task_recurring_frequency_tuesday),
				context.getString(R.string.task_recurring_frequency_wednesday),
				context.getString(R.string.task_recurring_frequency_thursday),
				context.getString(R.string.task_recurring_frequency_friday),
				context.getString(R.string.task_recurring_frequency_saturday),
				context.getString(R.string.task_recurring_frequency_every_day)
			)
			val daysListNotNormalized = listOf(
				context.getString(R.string.task_recurring_frequency_every_day),
				context.getString(R.string.task_recurring_frequency_monday),
				context.getString(R.string.task_recurring_frequency_tuesday),
				context.getString(R.string.task_recurring_frequency_wednesday),
				context.getString(R.string.task_recurring_frequency_thursday),
				context.getString(R.string.task_recurring_frequency_friday),
				context.getString(R.string.task_recurring_frequency_saturday),
				context.getString(R.string.task_recurring_frequency_sunday)
			)
			val daysList = if (normalizedDays) daysListNormalized else daysListNotNormalized
			daysList[dayInt]
		} else ""
	}


	/**
	 * return a value that aligns with the numbers Calendar.DAY_OF_WEEK.
	 * This is used to set dates based on weekdays/number
	 * @param dayInt
	 * @return weekday in the calendar
	*/
	fun getCalendarWeekday(dayInt: Int): Int {
		val c =  Calendar.getInstance()
		return if (dayInt in 0..7) {
			// Index 0 maps to today's weekday, so getNextDateOcurrence with 0 returns the start
			// day itself. Values outside 0..7 fall back to Monday.
			val list = listOf(
				c.get(Calendar.DAY_OF_WEEK),
				Calendar.MONDAY,
				Calendar.TUESDAY,
				Calendar.WEDNESDAY,
				Calendar.THURSDAY,
				Calendar.FRIDAY,
				Calendar.SATURDAY,
				Calendar.SUNDAY
			)
			list[dayInt]
		} else Calendar.MONDAY 
	}

	/**
	 * Gets the date of the next day occurrence starting from the given time
	 * @param startFrom time in millis from which to search for that ocurrence
	 * @param type the Calendar field to match (DAY_OF_WEEK or DAY_OF_MONTH)
	 * @param dateToFind Date to find (1 for monday OR 1/of month)
	 * @return date found
	 */
	fun getNextDateOcurrence(startFrom: Long, type: Int, dateToFind: Int): Date {
		val cal = Calendar.getInstance()
		cal.timeInMillis = startFrom
		// The loop stops only on a match, so dateToFind must be a value the field can reach (1..31
		// for DAY_OF_MONTH). The start day counts, and the time of day from startFrom is kept.
		while (true) {
			val dateToCheck = cal.get(type)
			val targetValue = if (type == Calendar.DAY_OF_WEEK) getCalendarWeekday(dateToFind) else dateToFind
			if (dateToCheck == targetValue) {
				break
			}
			cal.add(Calendar.DAY_OF_MONTH, 1)
		}
		return cal.time
	}

	/**
	 * @param selectedYear  year of the next occurrence
	 * @param selectedMonth month of the next occurrence
	 * @param selectedDay  day of the next occurrence
	 * @return A string representing the UTC timestamp
	 */
	fun getRecurringChoreTimestamp(
		selectedYear: Int,
		selectedMonth: Int,
		selectedDay: Int
	): String {
		val c = Calendar.getInstance()
		// selectedMonth is the zero-based Calendar month. 23:59:00 is set in local time and then
		// printed in UTC, so in UTC-5 the string reads 04:59 on the next day. MILLISECOND is not
		// reset, so .SSS carries the current milliseconds.
		c.set(selectedYear, selectedMonth, selectedDay, 23, 59, 0)
		val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
		sdf.timeZone = TimeZone.getTimeZone("UTC")
		return sdf.format(c.time)
	}

	/**
	 * Get the UTC timestamp of the current date
	 * @return A string representing the UTC timestamp 
	 */
	fun getRecurringChoreCurrentTimestamp(): String {
		val c = Calendar.getInstance()
		c.timeInMillis = System.currentTimeMillis()
		// As with getRecurringChoreTimestamp, this is local end of day formatted in UTC, with the
		// current milliseconds left in place.
		c.set(Calendar.HOUR_OF_DAY, 23)
		c.set(Calendar.MINUTE, 59)
		c.set(Calendar.SECOND, 0)
		val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
		sdf.timeZone = TimeZone.getTimeZone("UTC")
		return sdf.format(c.time)
	}


	/**
	 * Get the task status date
	 * @param chore
	 * @return A string representing the task status date in the activity history
	 */
fun getTaskStatusDate(chore: TaskCreation?) : String? {
    // first() throws on an empty history. A rejected first entry wins over the missed status.
    return when {
        // Check whether the last update of the task status was in the Rejected status
        chore?.choreHistory?.first()?.activity == Commons.REJECTED ->
            chore?.choreHistory?.first()?.createdAt

        // Check whether the status is Missed
        chore?.status == Commons.MISSED -> chore?.nextDueDate

        // If none of the above conditions match
        else -> chore?.choreHistory?.first()?.createdAt
    }
}

	/**
	 * Get the task status date
	 * @param chore
	 * @return A string representing the task status date in the activity history
	 */
	fun getTaskStatusDate(chore: com.pelvatix.visp.famoney.feature_tasks.domain.model.Task?) : String? {
		val history = chore?.history

		// A "header" entry may occupy index 0, with the real activity at index 1, so get(1) needs
		// at least two entries in that case. The rejected check runs before the missed-status
		// check.
		return when {
			// Check if the first activity's status is "rejected"
			history?.first()?.activity == Commons.REJECTED -> {
				history?.first()?.createdAt
			}
			// Check if the first activity is a header followed by a "rejected" activity
			history?.first()?.activity == "header" &&
					history?.get(1)?.activity == Commons.REJECTED -> {
				history?.get(1)?.createdAt
			}
			// Check if the status is "missed"
			chore?.status == Commons.MISSED -> {
				chore?.nextDueDate
			}
			// Check if the first activity is a header followed by an activity other than "missed"
			history?.first()?.activity == "header" &&
					history?.get(1)?.activity != Commons.MISSED -> {
				// If the header is followed by a missed activity while the status is not missed,
				// this branch is skipped and the header's own date is returned.
				history?.get(1)?.createdAt
			}
			// If none of the above conditions are met, return the date of the first activity
			else -> {
				history?.first()?.createdAt
			}
		}
	}
}
