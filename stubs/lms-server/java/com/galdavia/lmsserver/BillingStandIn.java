/*
 * Stand-in for the payment (billing) service that the LMS's enrolment page hands a priced option's
 * payment to. It never takes a payment: every payment answers that it was not completed.
 */
package com.galdavia.lmsserver;

import org.codehaus.jackson.JsonNode;

final class BillingStandIn {

    private BillingStandIn() {
    }

    /** Whether the user's payment of the option's price was completed: never, here. */
    static boolean paid(JsonNode user, JsonNode option) {
        return false;
    }
}
