// The views of layout layout_schedule_date_info as properties of its inflated view, as the
// kotlin-android-extensions plugin (gone since Kotlin 1.8) made them.
package kotlinx.android.synthetic.main.layout_schedule_date_info.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.pelvatix.visp.famoney.R

val View.ivClose: ImageView get() = findViewById(R.id.ivClose)
val View.btCancel: Button get() = findViewById(R.id.btCancel)
