// Stand-in for the app's backend: other users, visits, follows, likes, contacts and their lists, the users cards (api.md §2.4).
package standin;

public class Love {
    Love(StandInServer server) {
    }
}
