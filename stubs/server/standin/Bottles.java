// Stand-in for the app's backend: drift bottles (api.md §2.5).
package standin;

public class Bottles {
    Bottles(StandInServer server) {
    }
}
