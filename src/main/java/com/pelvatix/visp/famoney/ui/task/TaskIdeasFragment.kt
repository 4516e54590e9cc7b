/*
 * Shows task idea suggestions grouped by category and returns the one the user taps to the host
 * activity. onActivityCreated fills mAlIdeas with pairs of entries: a Header, then a String
 * holding the same category title. TaskIdeaAdapter draws each Header as a header row and each
 * String as a wrapping group of labels loaded from that category's string array. A tapped label
 * goes through onTaskClick, which pops this fragment and passes the trimmed text to the activity;
 * onAttach requires that activity to implement TaskIdeaFragmentListener. onCreateView must run
 * first, because later steps read views from mView.
 */
package com.pelvatix.visp.famoney.ui.task

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nex3z.flowlayout.FlowLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.interfaces.TaskIdeaListener
import com.pelvatix.visp.famoney.model.Header
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.utils.toPx
import com.pelvatix.visp.famoney.viewholder.HeaderViewHolder

class TaskIdeasFragment : BaseFragment(), TaskIdeaListener {

    /**
     * The host activity, cast in onAttach; it receives the chosen idea.
     */
    private var mListener: TaskIdeaFragmentListener? = null

    private var mContext: FragmentActivity? = null

    /**
     * Comes from the "ideas" argument and is compared by exact string equality with each label's
     * text, so a null value highlights no label.
     */
    private var mSelectedIdea: String? = null
    /**
     * Mixed list of Header and String entries whose order is the row order; the adapter chooses a
     * row's view type from each element's class.
     */
    private var mAlIdeas: ArrayList<Any>? = null
    private var mToolBar: Toolbar? = null

    private var mView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.task_ideas, container, false)
        setToolBar()

        // With no arguments mSelectedIdea stays null and every label gets the unselected style.
        if (arguments != null) {
            mSelectedIdea = arguments?.getString("ideas")
        }
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mContext = activity
        // A fresh list on each call keeps a repeated onActivityCreated from adding the categories
        // twice.
        mAlIdeas = ArrayList()
        val rvTaskIdeas = mView?.findViewById<RecyclerView>(R.id.task_ideas)
        rvTaskIdeas?.isNestedScrollingEnabled = false
        setTaskIdeas()
        if (mAlIdeas != null) {

            // The fragment receives label taps through the adapter; the host must be a
            // LandingActivity, or the cast that hides the bottom navigation throws.
            val dataAdapter = TaskIdeaAdapter(mAlIdeas!!)
            dataAdapter.setListener(this)
            rvTaskIdeas?.visibility = View.VISIBLE
            val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            rvTaskIdeas?.layoutManager = layoutManager

            rvTaskIdeas?.adapter = dataAdapter

            (activity as LandingActivity).hideBottomNavigation()
        }
    }

    /**
     * Reads views from mView, so it only works after the layout has been inflated in onCreateView.
     */
    private fun setToolBar() {

        val mToolbar = mView?.findViewById<Toolbar>(R.id.edit_transfer_header)

        val mTvTitle = mToolbar?.findViewById<TextView>(R.id.toolbarTitle)
        mTvTitle?.visibility = View.VISIBLE

        mTvTitle?.visibility = View.VISIBLE
        mTvTitle?.text = getString(R.string.task_ideas)

        val rbBack = mToolbar?.findViewById<ImageView>(R.id.toolbarBackButton)
        rbBack?.visibility = View.VISIBLE

        // Back leaves without calling mListener, so no idea is returned.
        rbBack?.setOnClickListener { activity?.supportFragmentManager?.popBackStackImmediate() }

    }


    override fun onTaskClick(name: String) {

        // The fragment is popped before the listener is told, so the activity gets the idea after
        // this screen has left the stack.
        activity?.supportFragmentManager?.popBackStackImmediate()

        // Strips leading and trailing spaces and control characters
        mListener?.onTaskIdeaSelected(name.trim { it <= ' ' })

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails here with a ClassCastException naming
        // the context, rather than later on a tap.
        try {
            mListener = context as TaskIdeaFragmentListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement TaskIdeaFragmentListener")
        }

    }

    /**
     * Adds four categories, each as a Header followed by its title String. For example, position 0
     * is the home Header and position 1 is the home title, which onBindViewHolder matches to
     * R.array.task_ideas_home. Each String added here must match a title compared in
     * onBindViewHolder, or that row falls through to the learning array.
     */
    private fun setTaskIdeas() {
        val res = resources
        var header = Header()
        header.header = getString(R.string.task_idea_title_home)
        header.image = R.drawable.ic_rb_overview_ic_kid_40_black
        mAlIdeas?.add(header)

        mAlIdeas?.add(res.getString(R.string.task_idea_title_home))

        header = Header()
        header.header = getString(R.string.task_idea_title_outdoors)
        header.image = R.drawable.ic_rb_info_ic_outdoors_32_black

        mAlIdeas?.add(header)
        mAlIdeas?.add(res.getString(R.string.task_idea_title_outdoors))

        header = Header()
        header.header = getString(R.string.task_idea_title_meals)
        header.image = R.drawable.ic_rb_food_40_black
        mAlIdeas?.add(header)
        mAlIdeas?.add(res.getString(R.string.task_idea_title_meals))


        header = Header()
        header.header = getString(R.string.task_idea_title_learning)
        header.image = R.drawable.ic_rb_education_40_black
        mAlIdeas?.add(header)
        mAlIdeas?.add(res.getString(R.string.task_idea_title_learning))

    }

    /**
     * Turns the mixed list into rows: header rows for Header entries and label groups for String
     * entries.
     */
    inner class TaskIdeaAdapter(private val mALDataSet: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val HEADER: Int = 0
        private val TASK_NAME: Int = 1


        internal var mTaskIdeaListener: TaskIdeaListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val mInflater = LayoutInflater.from(parent.context)
            var vh: RecyclerView.ViewHolder? = null
            if (viewType == HEADER) {
                val mView = mInflater.inflate(R.layout.task_ideas_header, parent, false)

                vh = HeaderViewHolder(mView)
            } else if (viewType == TASK_NAME) {

                val dataView = mInflater.inflate(R.layout.task_ideas_tv, parent, false)
                vh = DataHolder(dataView)

            } else {
                // An item of type -1, which is neither a Header nor a String, still gets a
                // label-group holder, and onBindViewHolder then leaves it unbound.
                val dataView = mInflater.inflate(R.layout.task_ideas_tv, parent, false)
                vh = DataHolder(dataView)
            }

            return vh
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val type = viewHolder.itemViewType
            if (type == HEADER) {
                val mViewHolder = viewHolder as HeaderViewHolder
                val mHeader = mALDataSet[position] as Header
                mViewHolder.mTvHeader?.setText(mHeader.header)
                mViewHolder.mCategory?.setImageResource((mALDataSet[position] as Header).image)
                // The header icon sits on an oval background that is filled and stroked (3 px) in
                // the Header's color.
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.OVAL
                shape.setColor((mALDataSet[position] as Header).color)
                shape.setStroke(3, (mALDataSet[position] as Header).color)
                mViewHolder.mImage?.background = shape
            } else if (type == TASK_NAME) {
                val dataViewHolder = viewHolder as DataHolder

                var mList: Array<String>? = null

                // The category title is the lookup key; any title other than home, outdoors or
                // meals loads the learning array.
                if (mALDataSet[position] as String == resources.getString(R.string.task_idea_title_home)) {
                    mList = activity?.resources?.getStringArray(R.array.task_ideas_home)
                } else if (mALDataSet[position] as String == resources.getString(R.string.task_idea_title_outdoors)) {
                    mList = activity?.resources?.getStringArray(R.array.task_ideas_outdoors)
                } else if (mALDataSet[position] as String == resources.getString(R.string.task_idea_title_meals)) {
                    mList = activity?.resources?.getStringArray(R.array.task_ideas_meals)
                } else {
                    mList = activity?.resources?.getStringArray(R.array.task_ideas_learning)
                }

                // Holders are recycled, so old labels are cleared first; otherwise labels from an
                // earlier binding would pile up.
                dataViewHolder.mTaskideas.removeAllViews()
                if (mList != null) {
                    for (s in mList) {
                        val label = buildLabel(s)
                        dataViewHolder.mTaskideas.addView(label)

                        // The comparison uses the raw array text, while the value sent out in
                        // onTaskClick is trimmed.
                        if (s == mSelectedIdea) {
                            // Setting this background replaces the label_bg background applied in
                            // buildLabel.
                            label.setBackgroundResource(R.drawable.btn_primary_rb_state_enabled)
                            label.setTextColor(ContextCompat.getColor(TeenApplication.appContext,R.color.rb_white))
                        } else {
                            label.setBackgroundResource(R.drawable.btn_secondary_rb_background)
                            label.setTextColor(ContextCompat.getColor(TeenApplication.appContext,R.color.rb_black))
                        }

                        // Taps go through mTaskIdeaListener; if setListener was never called, a
                        // tap does nothing.
                        label.setOnClickListener { mTaskIdeaListener?.onTaskClick(s) }
                    }
                }
            }
        }

        /**
         * Builds one bold 16sp label with a minimum height of 40 and padding of 16 dp horizontally
         * and 8 dp vertically. Elevation is set only on Lollipop and later, where that property
         * exists.
         */
        private fun buildLabel(text: String): TextView {

            val label = TextView(activity)
            label.text = text

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                label.elevation = 5f
            }

            label.minHeight = 40.toPx()
            label.typeface = Typeface.DEFAULT_BOLD
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            label.setPadding(dpToPx(16f).toInt(), dpToPx(8f).toInt(), dpToPx(16f).toInt(), dpToPx(8f).toInt())
            label.setBackgroundResource(R.drawable.label_bg)

            return label

        }


        @Suppress("SameParameterValue")
        private fun dpToPx(dp: Float): Float {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity?.resources?.displayMetrics)
        }


        internal fun setListener(clickInterface: TaskIdeaListener) {
            mTaskIdeaListener = clickInterface
        }

        override fun getItemCount(): Int {
            return mALDataSet.size
        }

        override fun getItemViewType(position: Int): Int {

            return if (mALDataSet[position] is Header) {
                HEADER
            } else if (mALDataSet[position] is String) {
                TASK_NAME
            } else {
                -1
            }

        }

        inner class DataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val mTaskideas: FlowLayout = itemView.findViewById(R.id.flow)
        }
    }


    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Implemented by the host activity, which receives the chosen idea's text with leading and
     * trailing spaces and control characters removed.
     */
    interface TaskIdeaFragmentListener {
        fun onTaskIdeaSelected(text: String)
    }
}
