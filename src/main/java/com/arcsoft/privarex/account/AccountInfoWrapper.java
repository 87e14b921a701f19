/*
 * Keeps one shared instance. Its verifyPlayOrder forwards an order to
 * PurchaseManager.updateOrderStatus and turns the answer into a return value or an exception.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.sdk.CloseliApiException;
import com.arcsoft.privarex.sdk.PlanApiException;
import com.arcsoft.esd.Ret_OrderStatus;

/**
 * The signed-in account's plan services: has the cloud verify a Google Play order.
 */
public class AccountInfoWrapper {

    /**
     * Created eagerly and never replaced, so every caller gets the same instance.
     */
    private static final AccountInfoWrapper currentUser = new AccountInfoWrapper();

    public static AccountInfoWrapper getCurrentUserInfo() {
        return currentUser;
    }

    /**
     * Reports a Google Play order of a plan to the cloud as paid (the esd order status call,
     * status "0"); the cloud checks the order and starts the plan. The esd call takes no receipt.
     *
     * @return 0 once the cloud accepted the order
     * @throws PlanApiException when the cloud refused it
     * @throws CloseliApiException when the cloud could not be asked
     */
    public int verifyPlayOrder(int serviceId, String orderId, String receipt)
            throws PlanApiException, CloseliApiException {
        // Both leading arguments are empty strings. The service id goes as decimal text, so
        // serviceId 12 is sent as "12".
        Ret_OrderStatus status = PurchaseManager.updateOrderStatus("", "", orderId,
                String.valueOf(serviceId), "0");
        // A null answer is treated as the SDK being unavailable, not as a refusal. Callers can
        // tell the two cases apart by the exception type.
        if (status == null) {
            throw new CloseliApiException("service SDK not initialised");
        }
        if (status.ret != 0) {
            throw new PlanApiException(PurchaseManager.getLastErrorString());
        }
        // Always 0 at this point, because any other ret has already thrown.
        return status.ret;
    }
}
