/**
 * STAND-IN for the operator's SMS billing service, which cannot be had here. DemarcGame hands it
 * the purchase SMS; a real service would charge the player and confirm. This one sends nothing
 * and always answers unpaid.
 */
public class SmsBilling {

    /** Sends the purchase text to number; true only when the charge is confirmed. */
    public boolean send(String number, String text) {
        return false;
    }
}
