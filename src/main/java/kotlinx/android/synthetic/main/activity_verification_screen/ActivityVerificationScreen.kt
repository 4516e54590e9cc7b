package kotlinx.android.synthetic.main.activity_verification_screen

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.documosdk.R

// The views of the SDK's activity_verification_screen layout, looked up on the activity that set it.

val Activity.ic_close_btn: ImageView get() = findViewById(R.id.ic_close_btn)

val Activity.ic_message_info: ImageView get() = findViewById(R.id.ic_message_info)

val Activity.txtCallSupport: TextView get() = findViewById(R.id.txtCallSupport)

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)

val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)

val Activity.btnSubmit: AppCompatButton get() = findViewById(R.id.btnSubmit)
