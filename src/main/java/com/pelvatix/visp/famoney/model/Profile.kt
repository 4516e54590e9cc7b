package com.pelvatix.visp.famoney.model

import android.graphics.Color
import android.text.TextUtils
import java.util.Locale

interface Profile {
    fun getFirstname():String?
    fun getLastname():String?
    fun getAvatarHexCode():String?
    fun getAvatarTextHexCode():String?

    fun setFirstname(firstname:String)
    fun setLastname(lastname:String)
    fun setAvatarHexCode(hexCode:String)
    fun setAvatarTextHexCode(hexCode: String)

    /**
     * First letter of each non-empty name, uppercased in the default locale: "ada" and "lovelace"
     * give "AL". Returns "", never null.
     */
    fun getInitials(): String? {
        var initials = ""
        if(getFirstname() != null && !TextUtils.isEmpty(getFirstname())) {
            initials += getFirstname()?.substring(0, 1)?.uppercase(Locale.getDefault())
        }

        if(getLastname() != null && !TextUtils.isEmpty(getLastname())) {
            initials += getLastname()?.substring(0, 1)?.uppercase(Locale.getDefault())
        }
        return initials
    }


    /**
     * A null hex code falls back to black; Color.parseColor throws on malformed input.
     */
    fun getAvatarColor(): Int {
        return Color.parseColor(getAvatarHexCode() ?: "#000000")
    }

    fun getAvatarTextColor(): Int {
        return Color.parseColor(getAvatarTextHexCode() ?: "#000000")
    }
}
