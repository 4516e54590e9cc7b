/*
 * Stands in for the sign-in service's web pages (SSO) that the app opens in a browser tab
 * (part of StandInServer.kt): <baseUrl>login and <baseUrl>register. A plain form posts username
 * and password, the server checks them and redirects to the app's callback URL as
 * SignInActivity.handleRedirect reads it: callback/login?access_token&refresh_token&app_jwt&
 * enc_uid&is_child_invited, callback/register after sign-up, or code&reqId&title&message on error.
 */
package standin.server

import java.net.URLEncoder
import okhttp3.mockwebserver.MockResponse

class SignInPage(private val family: Family) {
    /** The app's redirect URI (Commons.REDIRECT_URI) unless seed.json names another "callback". */
    private val callback = family.state.str("callback") ?: "yourmobileid-00000000-0000-0000-0000-000000000000://callback"

    fun loginPage(encUid: String?, error: String?, username: String? = null): MockResponse {
        val known = username ?: family.users.objects().firstOrNull { encUid != null && it.str("encUid") == encUid }?.str("username")
        return form("Sign in", "login", error, """<input type="hidden" name="os" value="android">
<label>Username <input name="username" value="${escape(known)}"></label>
<label>Password <input name="password" type="password"></label>""")
    }

    fun login(username: String?, password: String?): MockResponse {
        val user = family.users.objects().firstOrNull { it.str("username").equals(username?.trim(), ignoreCase = true) }
        if (user != null && user.num("failedLogins") >= MAX_FAILED)
            return error(40023, "Account locked", "Too many failed sign-ins: this account is locked.")
        if (user == null || user.str("password") != password) {
            user?.addProperty("failedLogins", user.num("failedLogins").toInt() + 1)
            return loginPage(null, "The username or password is not correct.", username)
        }
        user.addProperty("failedLogins", 0)
        val profile = family.profile(user.str("profileId")) ?: return error(40107, null, "There is no profile for this user.")
        val tokens = family.openSession(profile.str("_id")!!)
        val invited = profile.str("role") == "child" && !profile.bool("verified")
        return redirect("$callback/login?access_token=${enc(tokens.str("access_token"))}&refresh_token=${enc(tokens.str("refresh_token"))}" +
            "&app_jwt=${enc(tokens.str("app_jwt"))}&enc_uid=${enc(user.str("encUid"))}&is_child_invited=$invited")
    }

    fun registerPage(role: String?, email: String?, error: String?): MockResponse =
        form("Create your account", "register", error, """<input type="hidden" name="role" value="${escape(role)}">
<label>Email <input name="email" value="${escape(email)}"></label>
<label>Password (8 or more characters) <input name="password" type="password"></label>""")

    /** A parent signs up freely; a kid only with the email its parent added it under. */
    fun register(role: String?, email: String?, password: String?): MockResponse {
        if (role != "parent" && role != "child") return error(40011, "Sign-up", "Sign up as a parent or as a kid.")
        if (email == null || !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) return registerPage(role, email, "Enter a valid email address.")
        if ((password?.length ?: 0) < 8) return registerPage(role, email, "The password needs 8 or more characters.")
        if (family.users.objects().any { it.str("username").equals(email, ignoreCase = true) }) return registerPage(role, email, "This email already has an account.")
        val profile = if (role == "child") {
            family.profiles.objects().firstOrNull { it.str("role") == "child" && it.str("email").equals(email, ignoreCase = true) }
                ?: return error(40106, "Sign-up", "Ask your parent to add you to the family first.")
        } else {
            obj("_id" to newId(), "role" to "parent", "email" to email.lowercase(), "onboarded" to false, "verified" to false, "active" to false,
                "billStatus" to "new", "createdAt" to family.now(), "completedSteps" to emptyList<String>()).also { family.profiles.add(it) }
        }
        profile.addProperty("idpUserId", "idp-" + newId())
        profile.addProperty("idpUsername", email.lowercase())
        profile.addProperty("idpType", "stand-in")
        family.users.add(obj("username" to email.lowercase(), "password" to password, "profileId" to profile.str("_id"), "encUid" to newId()))
        return redirect("$callback/register")
    }

    private fun error(code: Int, title: String?, message: String) =
        redirect("$callback/login?code=$code&reqId=${reqId()}" + (title?.let { "&title=${enc(it)}" } ?: "") + "&message=${enc(message)}")

    private fun form(title: String, action: String, error: String?, fields: String) = html("""<!DOCTYPE html>
<html><head><title>$title</title><meta name="viewport" content="width=device-width"></head><body>
<h1>$title</h1>${error?.let { "\n<p class=\"error\">${escape(it)}</p>" } ?: ""}
<form method="post" action="$action">
$fields
<button type="submit">$title</button>
</form></body></html>""")

    private fun enc(value: String?) = URLEncoder.encode(value ?: "", "UTF-8")
    private fun escape(value: String?) = (value ?: "").replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")

    companion object {
        const val MAX_FAILED = 5
    }
}
