package com.pelvatix.documosdk.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelvatix.documosdk.R

/**
 * Hosts one screen of the SDK, chosen by the extras: SuccessDocSubmittedFragment when
 * "IdentitySubmittedToDocumo" is set, otherwise the upload screen of the checklist row in
 * "IdentityClicked" (0 identity, 1 address, 2 SSN). The fragment gets the extras as its
 * arguments, which carry the per-document resubmit flags and the AppDataBundle.
 */
class IdentityActivity : AppCompatActivity() {

    companion object {
        private const val FRAGMENTS_PACKAGE = "com.pelvatix.documosdk.ui.fragments."
    }

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity)
        // Leave, on this screen's submitted fragment or on any other SDK screen, closes the SDK
        // with a CLOSE_DOCUMO_SDK broadcast; this screen closes with the others.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, IntentFilter("CLOSE_DOCUMO_SDK"))

        // After a configuration change the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            val screen = if (intent.hasExtra("IdentitySubmittedToDocumo")) {
                "SuccessDocSubmittedFragment"
            } else {
                when (intent.getIntExtra("IdentityClicked", 0)) {
                    1 -> "UploadProofAddressFragment"
                    2 -> "UploadProofSSNFragment"
                    else -> "UploadProofIdentityFragment"
                }
            }
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, FRAGMENTS_PACKAGE + screen)
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .replace(R.id.identityFragmentContainer, fragment)
                .commit()
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
        super.onDestroy()
    }
}
