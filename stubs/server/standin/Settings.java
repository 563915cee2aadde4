// Stand-in for the app's backend: versions, the help menu, feedback and WeChat binding (api.md §2.8, §2.3).
package standin;

public class Settings {
    Settings(StandInServer server) {
    }
}
