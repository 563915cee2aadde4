// Stand-in for the app's backend: system messages and their unread count (api.md §2.5).
package standin;

public class Messages {
    Messages(StandInServer server) {
    }
}
