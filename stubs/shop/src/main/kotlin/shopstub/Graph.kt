// A plain stand-in for the social sign-in's profile service (graph.facebook.com), which can't be
// had: GET /<version>/me answers the profile of the person its access token names, derived from the
// token (the same person the shop's loginFace makes of that token); a token ending in "-noemail"
// names a person who did not grant the e-mail permission, whose profile has no e-mail. Nothing else
// is served.
package shopstub

class Graph(private val shop: Shop) {

    fun handle(path: String, query: Map<String, String>): Reply {
        val token = query["access_token"] ?: ""
        if (!Regex("""/v[0-9.]+/me""").matches(path) || token.isEmpty())
            return Reply(400, json("error" to json("message" to "Unsupported request", "type" to "GraphMethodException", "code" to 100)))
        val id = shop.digest(token)
        val fields = (query["fields"] ?: "id,name").split(",")
        val profile = json("id" to id, "name" to "User $id", "email" to "face-$id@users.shop.example")
        return Reply(200, Json(profile.filterKeys { it in fields && !(it == "email" && token.endsWith("-noemail")) }))
    }
}
