// Stand-in for the app's user service, personal data part: the account deletion. Works on
// UserService's users: the user, its sessions and its reset mail go, so the login then fails.
package backend

class PersonalDataService(private val users: UserService) {

    fun routes() = listOf(
        Route("DELETE", "/v1/me") { r -> synchronized(users) { delete(users.session(r).user) } },
    )

    private fun delete(user: UserService.User): Reply {
        users.users.remove(user.email)
        users.resets.remove(user.email)
        users.sessions.values.removeIf { it.user === user }
        return ok(null)
    }
}
