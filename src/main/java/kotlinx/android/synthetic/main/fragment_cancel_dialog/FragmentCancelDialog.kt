// The views of layout fragment_cancel_dialog as properties of the fragment showing it, as the
// kotlin-android-extensions plugin (gone since Kotlin 1.8) made them.
package kotlinx.android.synthetic.main.fragment_cancel_dialog

import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelvatix.visp.famoney.R

val Fragment.dialog_title: TextView get() = requireView().findViewById(R.id.dialog_title)
val Fragment.dialog_description: TextView get() = requireView().findViewById(R.id.dialog_description)
val Fragment.dialog_plan_info: TextView get() = requireView().findViewById(R.id.dialog_plan_info)
val Fragment.finish_flow_label: TextView get() = requireView().findViewById(R.id.finish_flow_label)
val Fragment.cancel_checkbox: CheckBox get() = requireView().findViewById(R.id.cancel_checkbox)
val Fragment.btn_cancel: Button get() = requireView().findViewById(R.id.btn_cancel)
val Fragment.success_image: ImageView get() = requireView().findViewById(R.id.success_image)
