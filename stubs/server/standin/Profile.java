// Stand-in for the app's backend: the album, certification, charm, reliability, sign-in, beans and phone change (api.md §2.6).
package standin;

public class Profile {
    Profile(StandInServer server) {
    }
}
