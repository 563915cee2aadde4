// Stand-in for the app's backend: the report reasons and the reports of posts and users (api.md §2.3).
package standin;

public class Reports {
    Reports(StandInServer server) {
    }
}
