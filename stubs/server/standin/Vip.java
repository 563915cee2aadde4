// Stand-in for the app's backend: VIP packages, orders and payment, virtual gifts (api.md §2.7).
package standin;

public class Vip {
    Vip(StandInServer server) {
    }
}
