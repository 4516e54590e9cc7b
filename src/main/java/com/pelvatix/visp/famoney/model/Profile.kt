/*
 * Shared behaviour for anything with a name and avatar colours. Implementers only supply the four
 * properties, and the default methods derive initials and colour ints from them.
 */
package com.pelvatix.visp.famoney.model

import android.graphics.Color
import android.text.TextUtils
import java.util.Locale

interface Profile {
    var firstname: String?
    var lastname: String?
    var avatarHexCode: String?
    var avatarTextHexCode: String?

    fun getInitials(): String? {
        // Gives up to two uppercase letters: "ana" with a null last name yields "A", and both
        // names empty yields "" rather than null.
        var initials = ""
        if(firstname != null && !TextUtils.isEmpty(firstname)) {
            initials += firstname?.substring(0, 1)?.uppercase(Locale.getDefault())
        }

        if(lastname != null && !TextUtils.isEmpty(lastname)) {
            initials += lastname?.substring(0, 1)?.uppercase(Locale.getDefault())
        }
        return initials
    }


    fun getAvatarColor(): Int {
        // A null hex falls back to black. A malformed string makes Color.parseColor throw
        // IllegalArgumentException.
        return Color.parseColor(avatarHexCode ?: "#000000")
    }

    fun getAvatarTextColor(): Int {
        return Color.parseColor(avatarTextHexCode ?: "#000000")
    }
}
