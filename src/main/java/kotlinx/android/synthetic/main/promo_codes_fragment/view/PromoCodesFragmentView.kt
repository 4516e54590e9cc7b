// The views of layout promo_codes_fragment as properties of its inflated view, as the
// kotlin-android-extensions plugin (gone since Kotlin 1.8) made them.
package kotlinx.android.synthetic.main.promo_codes_fragment.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.pelvatix.visp.famoney.R

val View.toolbarContainer: View get() = findViewById(R.id.toolbarContainer)
val View.toolbar_left_action_item: View get() = findViewById(R.id.toolbar_left_action_item)
val View.toolbar_title: TextView get() = findViewById(R.id.toolbar_title)
val View.til_promo_code: TextInputLayout get() = findViewById(R.id.til_promo_code)
val View.etPromoInput: EditText get() = findViewById(R.id.etPromoInput)
val View.btnAction: Button get() = findViewById(R.id.btnAction)
val View.progress: ProgressBar get() = findViewById(R.id.progress)
val View.rvPromoCodeList: RecyclerView get() = findViewById(R.id.rvPromoCodeList)
