// The views of layout activity_verification_screen as properties of the activity showing it, as
// the kotlin-android-extensions plugin (gone since Kotlin 1.8) made them.
package kotlinx.android.synthetic.main.activity_verification_screen

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.documosdk.R

val Activity.ic_close_btn: ImageView get() = findViewById(R.id.ic_close_btn)
val Activity.ic_message_info: ImageView get() = findViewById(R.id.ic_message_info)
val Activity.txtCallSupport: TextView get() = findViewById(R.id.txtCallSupport)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.btnSubmit: AppCompatButton get() = findViewById(R.id.btnSubmit)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
