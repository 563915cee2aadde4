// Stand-in for the app's backend: the fate posts, their comments and likes, and mood help (api.md §2.2).
package standin;

public class Fates {
    Fates(StandInServer server) {
    }
}
