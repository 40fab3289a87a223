/*
 * Stand-in for the ticket vendor's sign-in and tickets screen, which is not part of this build.
 */
package outside;

public class TicketVendorActivity extends OutsideScreenActivity {
}
